/*
 * Assembles the JSON body for ad requests and tracking calls from five sections: app, device, SDK,
 * route and analytics. initInstance must run once before getInstance returns anything but null,
 * and the first appId and sdkName passed are kept for the process. createJson gathers each section
 * through the getters and builders below, then buildJSON places them under fixed keys. App and
 * device data come from their own cached singletons, while timing values are read from TimeTracker
 * per ad unit and placement.
 */
package rm.com.android.sdk.data.context;

import android.content.Context;

import org.json.JSONObject;

import rm.com.android.sdk.Rm;
import rm.com.android.sdk.data.context.jsons.AppInformation;
import rm.com.android.sdk.data.context.jsons.DeviceInformation;
import rm.com.android.sdk.data.context.jsons.SdkInformation;
import rm.com.android.sdk.utils.BugTracker;
import rm.com.android.sdk.utils.JSONUtils;
import rm.com.android.sdk.utils.Operation;
import rm.com.android.sdk.utils.Time;
import rm.com.android.sdk.utils.TimeTracker;

public class RequestBody {

    /**
     * Volatile so the double-checked lock in initInstance publishes a fully built instance to
     * other threads.
     */
    private static volatile RequestBody REQUEST_BODY;
    private final String CLICK = "click";
    private final String IMPRESSION = "impression";
    private final String CLOSE = "close";
    private final String appId;
    private final String sdkName;

    private RequestBody(String appId, String sdkName) {
        this.appId = appId;
        this.sdkName = sdkName;
    }

    public String getAppId() {
        return this.appId;
    }

    /**
     * Later calls never replace the instance, so arguments passed after the first successful call
     * are ignored.
     */
    public static void initInstance(String appId, String sdkName) {
        if (REQUEST_BODY == null) {
            synchronized (RequestBody.class) {
                if (REQUEST_BODY == null) {
                    REQUEST_BODY = new RequestBody(appId, sdkName);
                }
            }
        }
    }

    /**
     * Returns null if initInstance has not yet been called.
     */
    public static RequestBody getInstance() {
        return REQUEST_BODY;
    }

    public JSONObject createNative(Context context, Rm.Native nativePlacement, Rm.AdUnit adUnit, String placement, String fetchId, Operation operation, Integer width, Integer height) {
        return createJson(context, nativePlacement, adUnit, placement, fetchId, operation, width, height);
    }

    /**
     * Non-native variant: no native type and no placement width or height go into the route
     * section.
     */
    public JSONObject create(Context context, Rm.AdUnit adUnit, String placement, String fetchId, Operation operation) {
        return createJson(context, null, adUnit, placement, fetchId, operation, null, null);
    }

    /**
     * Returns null when context, operation or adUnit is null, or when any section throws; the
     * exception is reported, not rethrown. nativePlacement, width and height may be null.
     */
    public JSONObject createJson(Context context, Rm.Native nativePlacement, Rm.AdUnit adUnit, String placement, String fetchId, Operation operation, Integer width, Integer height) {
        JSONObject finalJson = null;
        if (context != null && operation != null && adUnit != null) {
            try {
                JSONObject appInformation = getAppInformation(context);
                JSONObject deviceInformation = getDeviceInformation(context);
                JSONObject sdkInformation = getSdkInformation();
                JSONObject routeInformation = buildRouteJSON(operation, nativePlacement, adUnit, placement, fetchId, width, height);
                JSONObject timesInformation = buildAnalyticsJSON(operation, adUnit, placement);

                // All sections are built before any is added, so an exception escaping any builder
                // drops the whole body and the method returns null rather than a partial object.
                finalJson = buildJSON(appInformation, deviceInformation, sdkInformation, routeInformation, timesInformation);
            } catch (Exception e) {
                e.printStackTrace();
                // Reported under the method name create, together with the fetch and placement ids
                // of the failed request.
                new BugTracker.Builder(e)
                        .setMethod("create")
                        .setFetchId(fetchId)
                        .setPlacementId(placement)
                        .build()
                        .notifyError();
            }
        }

        return finalJson;
    }

    /**
     * The analytics section passed here can be null when TimeTracker has no timing for the
     * placement.
     */
    JSONObject buildJSON(JSONObject appInformation, JSONObject deviceInformation, JSONObject sdkInformation,
                         JSONObject routeInformation, JSONObject timesInformation) {
        JSONObject finalJson = new JSONObject();

        JSONUtils.putJsonIfNotEmpty(finalJson, "app", appInformation);
        JSONUtils.putJsonIfNotEmpty(finalJson, "device", deviceInformation);
        JSONUtils.putJsonIfNotEmpty(finalJson, "sdk", sdkInformation);
        JSONUtils.putJsonIfNotEmpty(finalJson, "route", routeInformation);
        JSONUtils.putJsonIfNotEmpty(finalJson, "analytics", timesInformation);

        return finalJson;
    }

    /**
     * mediaId is the appId given at initInstance. operation is dereferenced without a check, so
     * callers must pass a non-null one; createJson ensures this. Width and height are non-null
     * only on the native path.
     */
    public JSONObject buildRouteJSON(Operation operation, Rm.Native nativePlacement, Rm.AdUnit adUnit, String placement, String fetchId, Integer width, Integer height) {
        JSONObject routeJSON = new JSONObject();
        JSONUtils.putIfNotEmpty(routeJSON, "mediaId", appId);
        JSONUtils.putIfNotEmpty(routeJSON, "placementId", placement);

        if (adUnit != null) {
            JSONUtils.putIfNotEmpty(routeJSON, "adUnit", adUnit.toCamelCase());
        }

        if (nativePlacement != null) {
            JSONUtils.putIfNotEmpty(routeJSON, "nativeType", nativePlacement.toCamelCase());
        }

        JSONUtils.putIfNotEmpty(routeJSON, "operation", operation.toCamelCase());
        JSONUtils.putIfNotEmpty(routeJSON, "fetchId", fetchId);

        JSONUtils.putIntegerIfNotEmpty(routeJSON, "placementWidth", width);
        JSONUtils.putIntegerIfNotEmpty(routeJSON, "placementHeight", height);

        return routeJSON;
    }

    /**
     * Extends the plain route with the event name. The time is attached as videoClickTime only for
     * the close and click events, so an impression event carries event but no time.
     */
    public JSONObject buildRouteJSONForVast(Operation operation, Rm.AdUnit adUnit, String placement, String fetchId, String event, String time) {
        JSONObject routeJSON = buildRouteJSON(operation, null, adUnit, placement, fetchId, null, null);
        JSONUtils.putIfNotEmpty(routeJSON, "event", event);
        if (CLOSE.equals(event) || CLICK.equals(event)) {
            JSONUtils.putIfNotEmpty(routeJSON, "videoClickTime", time);
        }
        return routeJSON;
    }

    /**
     * Returns null when TimeTracker has no timing for this ad unit and placement. Otherwise each
     * operation picks its own slice: AD_RECEIVED gives t0 to t4, IMPRESSION t5 to t7, CLICK t8 and
     * t9, and any other operation yields an empty object. Values are sent as strings via
     * String.valueOf.
     */
    public JSONObject buildAnalyticsJSON(Operation operation, Rm.AdUnit adUnit, String placementId) {
        JSONObject timesJson = new JSONObject();
        Time time = TimeTracker.getTime(adUnit, placementId);

        if (time == null) {
            timesJson = null;
        } else {
            if (Operation.AD_RECEIVED.equals(operation)) {
                JSONUtils.putIfNotEmpty(timesJson, "t0", String.valueOf(time.getT0()));
                JSONUtils.putIfNotEmpty(timesJson, "t1", String.valueOf(time.getT1()));
                JSONUtils.putIfNotEmpty(timesJson, "t2", String.valueOf(time.getT2()));
                JSONUtils.putIfNotEmpty(timesJson, "t3", String.valueOf(time.getT3()));
                JSONUtils.putIfNotEmpty(timesJson, "t4", String.valueOf(time.getT4()));
            }

            if (Operation.IMPRESSION.equals(operation)) {
                JSONUtils.putIfNotEmpty(timesJson, "t5", String.valueOf(time.getT5()));
                JSONUtils.putIfNotEmpty(timesJson, "t6", String.valueOf(time.getT6()));
                JSONUtils.putIfNotEmpty(timesJson, "t7", String.valueOf(time.getT7()));
            }

            if (Operation.CLICK.equals(operation)) {
                JSONUtils.putIfNotEmpty(timesJson, "t8", String.valueOf(time.getT8()));
                JSONUtils.putIfNotEmpty(timesJson, "t9", String.valueOf(time.getT9()));
            }
        }
        return timesJson;

    }

    /**
     * Uses the cached AppInformation, so the context only matters on the first call, which builds
     * it.
     */
    public JSONObject getAppInformation(Context context) {
        return AppInformation.getInstance(context).getJSON();
    }

    /**
     * Failures here are reported and give null, so a device error does not abort createJson and
     * the other sections are still built.
     */
    public JSONObject getDeviceInformation(Context context) {
        JSONObject deviceInfo = null;
        try {
            deviceInfo = DeviceInformation.getUpdatedInstance(context).getJSON();
        } catch (Exception e) {
            e.printStackTrace();
            new BugTracker.Builder(e)
                    .setMethod("getDeviceInformation")
                    .build()
                    .notifyError();
        }
        return deviceInfo;
    }

    /**
     * Passes the sdkName from initInstance; SdkInformation substitutes its default name when it is
     * null.
     */
    public JSONObject getSdkInformation() {
        return SdkInformation.getSdkInformationJson(sdkName);
    }
}
