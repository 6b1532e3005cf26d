/*
 * Holds three server-driven flags in static fields shared by the whole process; they stay false
 * until updateSettings runs.
 */
package rm.com.android.sdk;

import org.json.JSONObject;

import rm.com.android.sdk.utils.JSONUtils;

public class ServerSettings {

    public static boolean shouldNotifyErrors;
    public static boolean shouldNotifyAdReceived;
    public static boolean shouldExtractGeolocation;

    /**
     * Each key is read with false as the default handed to JSONUtils, and every call rewrites all
     * three fields.
     */
    public static void updateSettings(JSONObject jsonObject) {
        shouldNotifyErrors = JSONUtils.getBooleanFromJson(jsonObject,
                "shouldNotifyErrors", false);

        shouldNotifyAdReceived = JSONUtils.getBooleanFromJson(jsonObject,
                "shouldNotifyAdReceived", false);

        shouldExtractGeolocation = JSONUtils.getBooleanFromJson(jsonObject,
                "shouldExtractGeolocation", false);
    }
}
