/*
 * Builds the sdk section with a name and the fixed version constant, using the default name when
 * the caller passes null. Each put is guarded on its own, so a failure on one key still lets the
 * other be tried, and the object is returned either way.
 */
package rm.com.android.sdk.data.context.jsons;

import org.json.JSONException;
import org.json.JSONObject;

import rm.com.android.sdk.utils.BugTracker;

public final class SdkInformation {
    private SdkInformation() {
    }

    private static final String SDK_VERSION = "9.6.17";
    private static final String SDK_NAME = "android";

    public static JSONObject getSdkInformationJson(String sdkName) {
        JSONObject sdkInfoJson = new JSONObject();

        try {
            sdkInfoJson.put("name", sdkName == null ? SDK_NAME : sdkName);
        } catch (JSONException e) {
            e.printStackTrace();
            // The key is prefixed to the method name in the report, which gives
            // namegetSdkInformationJson here and versiongetSdkInformationJson below.
            new BugTracker.Builder(e)
                    .setMethod("name" + "getSdkInformationJson")
                    .build()
                    .notifyError();
        }

        try {
            sdkInfoJson.put("version", SDK_VERSION);
        } catch (JSONException e) {
            e.printStackTrace();
            new BugTracker.Builder(e)
                    .setMethod("version" + "getSdkInformationJson")
                    .build()
                    .notifyError();
        }

        return sdkInfoJson;
    }

}
