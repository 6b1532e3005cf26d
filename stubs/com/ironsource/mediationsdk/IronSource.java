// Stand-in for the IronSource mediation SDK: it only keeps which activity is resumed (no ad network here).
package com.ironsource.mediationsdk;

import android.app.Activity;

public class IronSource {
    private static Activity mResumedActivity;

    public static void onResume(Activity activity) {
        mResumedActivity = activity;
    }

    public static void onPause(Activity activity) {
        if (mResumedActivity == activity)
            mResumedActivity = null;
    }
}
