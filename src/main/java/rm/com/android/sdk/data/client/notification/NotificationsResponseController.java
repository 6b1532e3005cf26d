/*
 * Sends ad-event reports to the server without blocking the caller, because each public method
 * starts its own thread for the work. Three of the methods build a JSON request body, mostly from
 * the RequestBody singleton, and send it through HttpManager. The fourth only issues a GET to a
 * URL it is given. The methods keep no state and return nothing, so callers never learn whether a
 * report arrived. Failures inside the threads are printed, and only report also forwards them to
 * BugTracker.
 */
package rm.com.android.sdk.data.client.notification;

import android.content.Context;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import rm.com.android.sdk.Rm;
import rm.com.android.sdk.data.context.RequestBody;
import rm.com.android.sdk.data.utils.HttpManager;
import rm.com.android.sdk.utils.BugTracker;
import rm.com.android.sdk.utils.DebugLog;
import rm.com.android.sdk.utils.JSONUtils;
import rm.com.android.sdk.utils.Operation;

public class NotificationsResponseController {

    /**
     * Serializes the body that RequestBody.create builds for the given operation, then posts it on
     * a new thread. Callers such as the rewarded video creator pass Operation.AD_RECEIVED with the
     * fetch id taken from the stored model.
     */
    public void report(final Context context, final Rm.AdUnit adUnit, final String placementId, final String fetchId, final Operation operation) {
        DebugLog.debugLog("Reporting " + operation);
        new Thread(
                new Runnable() {
                    @Override
                    public void run() {
                        try {
                            String requestBodyString = RequestBody.getInstance().create(context, adUnit, placementId, fetchId, operation).toString();
                            HttpManager.post(requestBodyString);
                        } catch (Exception e) {
                            e.printStackTrace();
                            // The method tag is "report:" followed by the operation's text, so
                            // tracked errors can be told apart by operation.
                            new BugTracker.Builder(e).setMethod("report:"+operation.toString()).setFetchId(fetchId).setPlacementId(placementId).build().notifyError();
                        }
                    }
                }
        ).start();
    }

    /**
     * Needs no Context, because device data comes from the private getDeviceInformation rather
     * than from RequestBody. The body is sent with HttpManager.postError instead of post.
     */
    public void reportError(final Rm.AdUnit adUnit, final String placementId, final String fetchId, final JSONObject error) {
        new Thread(
                new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JSONObject requestBody = new JSONObject();
                            // The route is built for Operation.ERROR, with null passed for the
                            // route fields this report does not know.
                            JSONObject route = RequestBody.getInstance().buildRouteJSON(Operation.ERROR, null, adUnit, placementId, fetchId, null, null);
                            JSONObject sdk = RequestBody.getInstance().getSdkInformation();
                            // This device object carries only Build and Locale fields, unlike the
                            // Context-based device block used by reportVideoEventForRm.
                            JSONObject device = getDeviceInformation();
                            requestBody.put("error", error);
                            requestBody.put("route", route);
                            requestBody.put("sdk", sdk);
                            requestBody.put("device", device);
                            HttpManager.postError(requestBody.toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
        ).start();
    }

    /**
     * Sends the same four blocks that make up a full request (app, device, sdk and route). The
     * route comes from the VAST-specific builder, which also takes the event name and its time.
     */
    public void reportVideoEventForRm(final Rm.AdUnit adUnit, final Operation operation, final String placementId, final String fetchId, final String event, final String time, final Context context) {
        new Thread(
                new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JSONObject requestBody = new JSONObject();
                            JSONObject route = RequestBody.getInstance().buildRouteJSONForVast(operation, adUnit, placementId, fetchId, event, time);
                            JSONObject sdk = RequestBody.getInstance().getSdkInformation();
                            JSONObject device = RequestBody.getInstance().getDeviceInformation(context);
                            JSONObject app = RequestBody.getInstance().getAppInformation(context);
                            requestBody.put("app", app);
                            requestBody.put("device", device);
                            requestBody.put("sdk", sdk);
                            requestBody.put("route", route);
                            HttpManager.post(requestBody.toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
        ).start();
    }

    /**
     * The URL is requested as given, with an empty string as the second argument. Unlike the other
     * methods, nothing in this thread catches exceptions.
     */
    public void reportVideoEventForVast(final String urlString) {
        new Thread(
                new Runnable() {
                    @Override
                    public void run() {
                        HttpManager.get(urlString, "");
                    }
                }
        ).start();
    }

    private JSONObject getDeviceInformation() {
        JSONObject device = new JSONObject();
        JSONUtils.putIfNotEmpty(device, "manufacturer", android.os.Build.MANUFACTURER);
        JSONUtils.putIfNotEmpty(device, "model", android.os.Build.MODEL);
        JSONUtils.putIfNotEmpty(device, "os_version", android.os.Build.VERSION.RELEASE);
        JSONUtils.putIfNotEmpty(device, "api", Integer.toString(android.os.Build.VERSION.SDK_INT));
        // Locale.toString uses underscores, so a default locale of en_US is sent as "en-US".
        JSONUtils.putIfNotEmpty(device, "location", Locale.getDefault().toString().replace('_', '-'));

        return device;
    }
}
