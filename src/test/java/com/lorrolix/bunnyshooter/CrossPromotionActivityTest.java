/*
 * Drives CrossPromotionActivity through setup(), which runs it up to resumed, and reads
 * IronSource's private resumed-activity field to confirm that the lifecycle is forwarded. A click
 * on the root view starts the store link for a result; delivering even a cancelled result finishes
 * the activity, and pausing clears the IronSource field. A second instance checks that the close
 * area finishes the activity without starting anything.
 */
package com.lorrolix.bunnyshooter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.cyreza.bunnyshooter.R;
import com.ironsource.mediationsdk.IronSource;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/** The cross-promotion screen: a tap opens the store and any result closes it; the close area closes it. */
@RunWith(RobolectricTestRunner.class)
public class CrossPromotionActivityTest {

    @Test
    public void tapOpensTheStoreForAResultAndTheResultOrTheCloseAreaFinishes() throws Exception {
        ActivityController<CrossPromotionActivity> controller = Robolectric.buildActivity(CrossPromotionActivity.class).setup();
        CrossPromotionActivity activity = controller.get();
        assertEquals(activity, ironSourceResumed());

        activity.findViewById(R.id.view_root).performClick();
        ShadowActivity.IntentForResult store = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_VIEW, store.intent.getAction());
        assertEquals(Constants.ANTSMASHER_STORE, store.intent.getDataString());
        // The for-result start also appears as an ordinary started activity.
        assertEquals(store.intent, shadowOf(activity).getNextStartedActivity());
        assertFalse(activity.isFinishing());
        // A cancelled result is enough to finish the screen.
        shadowOf(activity).receiveResult(store.intent, Activity.RESULT_CANCELED, null);
        assertTrue(activity.isFinishing());
        controller.pause();
        assertNull(ironSourceResumed());

        CrossPromotionActivity again = Robolectric.buildActivity(CrossPromotionActivity.class).setup().get();
        again.findViewById(R.id.view_close_area).performClick();
        assertTrue(again.isFinishing());
        assertNull(shadowOf(again).getNextStartedActivity());
    }

    /** The activity IronSource was last told is resumed. */
    private static Object ironSourceResumed() throws Exception {
        // Reads the SDK class's private static field by reflection; the receiver is null because
        // the field is static.
        Field field = IronSource.class.getDeclaredField("mResumedActivity");
        field.setAccessible(true);
        return field.get(null);
    }
}
