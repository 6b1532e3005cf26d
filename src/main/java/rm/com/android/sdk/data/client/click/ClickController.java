/*
 * Turns an ad click into a visible page: the click is reported to the server, which answers with
 * the URL to open. getUrlFromServerAndOpen posts the click request on a new worker thread and
 * passes the "clickUrl" field of the JSON reply to openClickUrl. The clickHandler chosen at
 * construction decides the target: an embedded ClickWebView laid over the activity's content,
 * added on the main thread, or an external ACTION_VIEW intent with a Play Store web fallback.
 * Network, parsing and launch failures are sent to BugTracker with the ad unit, placement and
 * fetch ids where known.
 */
package rm.com.android.sdk.data.client.click;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import org.json.JSONObject;

import rm.com.android.sdk.Interstitial;
import rm.com.android.sdk.Rm;
import rm.com.android.sdk.data.context.RequestBody;
import rm.com.android.sdk.data.utils.HttpManager;
import rm.com.android.sdk.utils.BugTracker;
import rm.com.android.sdk.utils.JSONUtils;
import rm.com.android.sdk.utils.Operation;

/**
 * Manages webview strategy for ad click operation.
 */
public class ClickController {

    /**
     * Private no-argument constructor, so instances come only from the two-argument constructor,
     * which sets the activity used by every open path.
     */
    private ClickController() {
    }

    private Activity activity;
    private String clickHandler;

    /**
     * A clickHandler equal to "webview" selects the embedded view; any other value, including
     * null, selects the external browser.
     */
    public ClickController(Activity activity, String clickHandler) {
        this.activity = activity;
        this.clickHandler = clickHandler;
    }

    /**
     * Same as the four-argument overload with no back listener, so the embedded view notifies
     * nobody when it closes.
     */
    public void reportAndOpenClick(Rm.AdUnit adUnit, String placementId, String fetchId) {
        reportAndOpenClick(adUnit, placementId, fetchId, null);
    }

    // Report operation
    public void reportAndOpenClick(Rm.AdUnit adUnit, String placementId, String fetchId, ClickWebView.BackListener backListener) {
        // Returns at once; the request, parsing and opening all happen on a separate thread.
        getUrlFromServerAndOpen(activity, adUnit, placementId, fetchId, backListener);
    }

    /**
     * Send ad click operation to server and open the returned click url.
     *
     * @param context enviroment activity context
     */
    private void getUrlFromServerAndOpen(final Context context, final Rm.AdUnit adUnit, final String placementId, final String fetchId, final ClickWebView.BackListener backListener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The body and the HTTP post are built here on the worker thread so the network
                // call never runs on the main thread.
                String requestBody = RequestBody.getInstance().create(context, adUnit, placementId, fetchId,
                        Operation.CLICK).toString();
                String serverResponse = HttpManager.postClick(requestBody);
                try {
                    // A null response has no throwable of its own, so a fresh Exception carries
                    // the report under a distinct method tag.
                    if (serverResponse != null) {
                        JSONObject jsonObject = new JSONObject(serverResponse);
                        String clickUrlFromServer = JSONUtils.getStringFromJson(jsonObject, "clickUrl");
                        // Still on the worker thread here; the webview branch reposts to the main
                        // looper, while the browser branch starts the activity directly from this
                        // thread.
                        openClickUrl(clickUrlFromServer, placementId, backListener);
                    } else {
                        new BugTracker.Builder(new Exception())
                                .setAdUnit(adUnit)
                                .setMethod("getUrlFromServerAndOpenNull")
                                .setPlacementId(placementId)
                                .setFetchId(fetchId)
                                .build()
                                .notifyError();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    new BugTracker.Builder(e)
                            .setAdUnit(adUnit)
                            .setMethod("getUrlFromServerAndOpen")
                            .setPlacementId(placementId)
                            .setFetchId(fetchId)
                            .build()
                            .notifyError();
                }
            }
        }).start();
    }

    /**
     * Opens ad click url
     *
     * @param url server receive click operation url
     */
    public void openClickUrl(String url, String placementId) {
        openClickUrl(url, placementId, null);
    }

    public void openClickUrl(String url, String placementId, ClickWebView.BackListener backListener) {

        if (clickHandler != null && clickHandler.equals("webview")) {
            // Open embedded webview
            openUrlOnWebView(url, placementId, backListener);
        } else {
            // Open external browser
            openUrlOnBrowser(url);
        }
    }

    private void openUrlOnWebView(final String url, final String placementId, final ClickWebView.BackListener backListener) {
        // Views may only be added on the UI thread, and this method can be reached from the worker
        // thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);

                // The web view is stacked full size over the activity's existing content rather
                // than replacing it.
                activity.addContentView(new ClickWebView(activity, placementId, url, backListener), params);
            }
        });
    }

    private void openUrlOnBrowser(String url) {
        // An interstitial activity is closed before the browser opens, so it is not left behind
        // the browser.
        if (activity instanceof Interstitial) {
            activity.finish();
        }

        Uri uri = Uri.parse(url);
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(uri);
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            new BugTracker.Builder(e)
                    .setMethod("openUrlOnBrowser")
                    .setUrl(rewriteMarketUrl(uri))
                    .build()
                    .notifyError();
            // Second attempt with the Play Store web address; an ActivityNotFoundException from
            // this retry is not caught here and reaches the caller.
            uri = Uri.parse(rewriteMarketUrl(uri));
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(uri);
            activity.startActivity(intent);
        }
    }

    private String rewriteMarketUrl(Uri uri) {
        return "http://play.google.com/store/apps/" + uri.getHost() + "?" + uri.getQuery();
    }
}
