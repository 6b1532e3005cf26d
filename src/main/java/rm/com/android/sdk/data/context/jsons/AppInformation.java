/*
 * Collects the host app's package name, display name, version code and name, and requested
 * permissions once, and turns them into a JSON section. getInstance builds the single instance
 * from the first context it is given, and the constructor runs the readers in order. getBundleId
 * must run first because the name and package lookups use bundleId. Later getJSON calls reuse the
 * stored values without reading the package again.
 */
package rm.com.android.sdk.data.context.jsons;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;

import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;

import rm.com.android.sdk.utils.BugTracker;
import rm.com.android.sdk.utils.JSONUtils;

public class AppInformation {

    private static AppInformation APP_INFORMATION;

    /**
     * Kept for the life of the process, since the singleton stores the first context it receives.
     */
    private Context mContext;
    private String bundleId;
    private String appVersion;
    private String appVersionName;
    private String appName;
    private JSONArray appPermissions;

    private AppInformation(Context mContext) {
        setAppInformation(mContext);
    }

    public static AppInformation getInstance(Context context) {
        if (APP_INFORMATION == null) {
            synchronized (AppInformation.class) {
                if (APP_INFORMATION == null) {
                    APP_INFORMATION = new AppInformation(context);
                }
            }
        }
        return APP_INFORMATION;
    }

    private void setAppInformation(Context mContext) {
        this.mContext = mContext;
        getBundleId();
        getAppName();
        getAppVersionAndPermissions();
    }

    public JSONObject getJSON() {
        JSONObject appInfoJson = new JSONObject();
        JSONUtils.putIfNotEmpty(appInfoJson, "bundle_identifier", bundleId);
        JSONUtils.putIfNotEmpty(appInfoJson, "app_name", appName);
        JSONUtils.putIfNotEmpty(appInfoJson, "app_version", appVersion);
        JSONUtils.putIfNotEmpty(appInfoJson, "app_version_name", appVersionName);
        JSONUtils.putArrayIfNotEmpty(appInfoJson, "permissions", appPermissions);
        return appInfoJson;
    }

    private void getBundleId() {
        this.bundleId = mContext.getPackageName();

    }

    private void getAppName() {
        Resources appR = mContext.getResources();
        // Reads the string resource named app_name from the app's own package. When no such
        // resource exists, the application's label is used instead.
        CharSequence txt = appR.getText(appR.getIdentifier("app_name", "string", bundleId), mContext.getApplicationInfo().loadLabel(mContext.getPackageManager()));
        this.appName = txt.toString();
    }

    /**
     * Requests GET_PERMISSIONS so that requestedPermissions is filled in.
     */
    private void getAppVersionAndPermissions() {
        PackageManager manager = mContext.getPackageManager();
        PackageInfo info = null;

        try {
            info = manager.getPackageInfo(bundleId, PackageManager.GET_PERMISSIONS);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            new BugTracker.Builder(e)
                    .setMethod("getAppVersionAndPermissions")
                    .build()
                    .notifyError();
        }

        int appVersionInt = info.versionCode;
        String[] appPermissions = info.requestedPermissions;

        // The version code is stored as a decimal string; for example, 42 becomes "42".
        this.appVersion = Integer.toString(appVersionInt);
        this.appVersionName = info.versionName;
        // Arrays.asList wraps the permission names so the JSONArray keeps their order.
        this.appPermissions = new JSONArray(Arrays.asList(appPermissions));
    }

}
