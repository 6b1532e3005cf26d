/*
 * Builds the device section of the request body. It holds screen metrics, hardware and OS details,
 * locale, default browser package, advertising id and limit-ad-tracking flag, plus last known
 * location when server settings enable it. The first getUpdatedInstance call reads everything, and
 * each later call only refreshes the location, so the other values stay as first read. Orientation
 * is the exception: getJSON queries it from the window manager on every call. The context is cast
 * to Activity for the advertising id and location reads.
 */
package rm.com.android.sdk.data.context.jsons;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Surface;
import android.view.WindowManager;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import rm.com.android.sdk.ServerSettings;
import rm.com.android.sdk.utils.AdvertisingIdClient;
import rm.com.android.sdk.utils.JSONUtils;

public class DeviceInformation {

    private static DeviceInformation DEVICE_INFORMATION;
    private Context mContext;

    /**
     * Replaced by the resources' metrics in setDeviceInformation before getScreenInformation reads
     * it.
     */
    private static DisplayMetrics metrics = new DisplayMetrics();
    private JSONObject screenJson;
    private int screenHeight;
    private int screenWidth;
    private float scale;
    private int densityDpi;
    private String deviceOrientation;
    private String deviceManufacturer;
    private String deviceModel;
    private String deviceOsVersion;
    private String deviceAndroidApi;
    private String deviceDefaultLocale;
    private String deviceDefaultBrowser;
    private String googleAdvertisingId;
    private String isLimitAdTrackingEnabled;
    private JSONObject userLocation;

    /**
     * If the constructor throws, the exception reaches the caller and the instance stays unset, so
     * the next call tries a full build again.
     */
    public static DeviceInformation getUpdatedInstance(Context context) throws Exception{
        if (DEVICE_INFORMATION == null) {
            synchronized (DeviceInformation.class) {
                if (DEVICE_INFORMATION == null) {
                    DEVICE_INFORMATION = new DeviceInformation(context);
                }
            }
        } else {
            DEVICE_INFORMATION.updateMutableInformation();
        }
        return DEVICE_INFORMATION;
    }

    private DeviceInformation(Context mContext) throws Exception {
        setDeviceInformation(mContext);
    }

    /**
     * Order matters: mContext and metrics must be set before the readers that use them run.
     */
    private void setDeviceInformation(Context mContext) throws Exception {
        this.mContext = mContext;
        metrics = mContext.getResources().getDisplayMetrics();
        getScreenInformation();
        getDeviceInformation();
        getIdentifierInformation();
        getUserLocation();
    }

    private void updateMutableInformation() throws Exception {
        getUserLocation();
    }

    public JSONObject getJSON() throws JSONException, PackageManager.NameNotFoundException {
        JSONObject deviceInfoJson = new JSONObject();
        JSONUtils.putJsonIfNotEmpty(deviceInfoJson, "screen", this.screenJson);
        JSONUtils.putIfNotEmpty(deviceInfoJson, "orientation", getDeviceOrientation());
        JSONUtils.putIfNotEmpty(deviceInfoJson, "manufacturer", this.deviceManufacturer);
        JSONUtils.putIfNotEmpty(deviceInfoJson, "model", this.deviceModel);
        JSONUtils.putIfNotEmpty(deviceInfoJson, "api", deviceAndroidApi);
        JSONUtils.putIfNotEmpty(deviceInfoJson, "os_version", this.deviceOsVersion);
        JSONUtils.putIfNotEmpty(deviceInfoJson, "locale", this.deviceDefaultLocale);
        JSONUtils.putIfNotEmpty(deviceInfoJson, "browser", this.deviceDefaultBrowser);
        JSONUtils.putIfNotEmpty(deviceInfoJson, "identifier_for_advertising", this.googleAdvertisingId);
        JSONUtils.putIfNotEmpty(deviceInfoJson, "limit_ad_tracking", this.isLimitAdTrackingEnabled);
        JSONUtils.putJsonIfNotEmpty(deviceInfoJson, "location", this.userLocation);
        return deviceInfoJson;
    }

    /**
     * Values are stored as strings; for example, density 2.0 becomes "2.0" and densityDpi 320
     * becomes "320".
     */
    private void getScreenInformation() throws JSONException {
        this.screenJson = new JSONObject();
        this.screenHeight = metrics.heightPixels;
        this.screenWidth = metrics.widthPixels;
        this.scale = metrics.density;
        this.densityDpi = metrics.densityDpi;

        JSONUtils.putIfNotEmpty(screenJson,"width", Integer.toString(this.screenWidth));
        JSONUtils.putIfNotEmpty(screenJson,"height", Integer.toString(this.screenHeight));
        JSONUtils.putIfNotEmpty(screenJson, "scale", Float.toString(this.scale));
        JSONUtils.putIfNotEmpty(screenJson, "density_dpi", Integer.toString(this.densityDpi));
    }

    @SuppressLint("NewApi")
    public String getDeviceOrientation() {
        // Stays -1 if the rotation matches none of the four Surface constants; the others map to
        // degrees, e.g. ROTATION_90 gives "90".
        String orientation = "-1";
        int rotation = ((WindowManager) this.mContext.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRotation();

        if (rotation == Surface.ROTATION_0)
            orientation = "0";
        else if (rotation == Surface.ROTATION_90)
            orientation = "90";
        else if (rotation == Surface.ROTATION_180)
            orientation = "180";
        else if (rotation == Surface.ROTATION_270)
            orientation = "270";

        return orientation;
    }

    private void getDeviceInformation() {
        this.deviceManufacturer = Build.MANUFACTURER;
        this.deviceModel = Build.MODEL;
        this.deviceOsVersion = Build.VERSION.RELEASE;
        this.deviceAndroidApi = Integer.toString(Build.VERSION.SDK_INT);
        // Locale tags use hyphens, so en_US becomes en-US.
        this.deviceDefaultLocale = Locale.getDefault().toString().replace('_', '-');

        // Resolving a view intent for a bare http URI finds the activity that handles web links,
        // and its package is reported as the browser, or null when nothing resolves.
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://"));
        ResolveInfo resolveInfo = mContext.getPackageManager().resolveActivity(browserIntent, PackageManager.MATCH_DEFAULT_ONLY);


        this.deviceDefaultBrowser = resolveInfo != null ? resolveInfo.activityInfo.packageName : null;
    }

    private void getIdentifierInformation() {
        try {
            // Any exception is only logged, which leaves the id and the flag unset.
            AdvertisingIdClient.AdInfo adInfo = AdvertisingIdClient.getAdvertisingIdInfo((Activity) this.mContext);
            if(adInfo != null) {
                this.isLimitAdTrackingEnabled = Boolean.toString(adInfo.isLimitAdTrackingEnabled());
                this.googleAdvertisingId = adInfo.getId();
            }
        } catch (Exception e) {
            Log.d("AdvertisingIdClient", e.getMessage());
        }
    }

    private void getUserLocation() throws Exception {
        // When geolocation is off, userLocation keeps whatever it held before, which is null on
        // first creation.
        if (ServerSettings.shouldExtractGeolocation) {

            // A fresh object on each run, so with no permission or no fix the previous location is
            // replaced by an empty one.
            this.userLocation = new JSONObject();

            Activity activity = (Activity) this.mContext;
            LocationManager lm = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);

            boolean isLocPermissionEnabled = false;
            boolean isCoarseLocPermissionEnabled = false;
            if (lm != null) {
                // Either fine or coarse permission is enough to read the network provider; GPS needs
                // fine.
                isLocPermissionEnabled = activity.checkCallingOrSelfPermission(android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
                isCoarseLocPermissionEnabled = activity.checkCallingOrSelfPermission(android.Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
            }
            if (isLocPermissionEnabled || isCoarseLocPermissionEnabled) {
                Location locGps = isLocPermissionEnabled ? lm.getLastKnownLocation(LocationManager.GPS_PROVIDER) : null;
                Location locNetwork = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                if (locGps != null || locNetwork != null) {
                    if (locGps == null) {
                        putLocationInJson(this.userLocation, locNetwork);
                    } else if (locNetwork == null) {
                        putLocationInJson(this.userLocation, locGps);
                    } else {
                        // With both fixes, the newer timestamp wins and a tie goes to GPS; for
                        // example, GPS at 1000 ms and network at 2000 ms picks network.
                        if (locGps.getTime() >= locNetwork.getTime()) {
                            putLocationInJson(this.userLocation, locGps);
                        } else {
                            putLocationInJson(this.userLocation, locNetwork);
                        }
                    }
                }
            }
        }
    }

    private void putLocationInJson(JSONObject json, Location location) throws JSONException {
        // Coordinates go in as strings; for example, latitude 12.5 becomes "12.5".
        JSONUtils.putIfNotEmpty(json, "latitude", Double.toString(location.getLatitude()));
        JSONUtils.putIfNotEmpty(json, "longitude", Double.toString(location.getLongitude()));
        JSONUtils.putIfNotEmpty(json, "accuracy", Float.toString(location.getAccuracy()));
    }

}
