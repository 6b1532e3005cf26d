// Stand-in for Firebase Remote Config: no config server is reachable here, so a fetch brings nothing new and the active values are the res/xml defaults.
package com.google.firebase.remoteconfig;

import android.app.Activity;
import android.content.Context;
import android.content.res.XmlResourceParser;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class FirebaseRemoteConfig {
    private static FirebaseRemoteConfig mInstance;
    private FirebaseRemoteConfigSettings mConfigSettings;
    private int mDefaultsResId;
    private final Map<String, String> mValues = new HashMap<>();

    private FirebaseRemoteConfig() {
    }

    public static synchronized FirebaseRemoteConfig getInstance() {
        if (mInstance == null)
            mInstance = new FirebaseRemoteConfig();
        return mInstance;
    }

    /**
     * The settings are kept but change nothing here, unlike Firebase, which applies them.
     */
    public void setConfigSettings(FirebaseRemoteConfigSettings settings) {
        mConfigSettings = settings;
    }

    /**
     * The file is read once a Context is known: the activity that listens to the first fetch.
     */
    public void setDefaults(int xmlResId) {
        mDefaultsResId = xmlResId;
    }

    /**
     * The cache expiration is ignored and the task always succeeds, whereas Firebase's fetch asks
     * its server and can fail.
     */
    public Task<Void> fetch(long cacheExpirationSeconds) {
        return new Task<Void>(true) {
            @Override
            public Task<Void> addOnCompleteListener(Activity activity, OnCompleteListener<Void> listener) {
                readDefaults(activity);
                return super.addOnCompleteListener(activity, listener);
            }
        };
    }

    /**
     * Returns whether fetched values were activated; a fetch here never brings any.
     */
    public boolean activateFetched() {
        return false;
    }

    public long getLong(String key) {
        try {
            return Long.parseLong(getString(key).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public String getString(String key) {
        String value = mValues.get(key);
        return value != null ? value : "";
    }

    /**
     * Only "true", in any letter case, counts as true here, whereas Firebase also accepts values
     * such as 1, yes and on.
     */
    public boolean getBoolean(String key) {
        return Boolean.parseBoolean(getString(key).trim());
    }

    private void readDefaults(Context context) {
        if (mDefaultsResId == 0)
            return;
        XmlResourceParser parser = context.getResources().getXml(mDefaultsResId);
        mDefaultsResId = 0;
        mValues.clear();
        try {
            String key = null;
            String value = null;
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG && parser.getName().equals("key"))
                    key = parser.nextText();
                else if (event == XmlPullParser.START_TAG && parser.getName().equals("value"))
                    value = parser.nextText();
                else if (event == XmlPullParser.END_TAG && parser.getName().equals("entry")) {
                    if (key != null && value != null)
                        mValues.put(key, value);
                    key = null;
                    value = null;
                }
            }
        } catch (XmlPullParserException | IOException e) {
            throw new IllegalStateException("Bad remote config defaults", e);
        } finally {
            parser.close();
        }
    }
}
