/*
 * Runs one banner caching attempt for a placement. BannerFetcher gets the server response,
 * BannerCreator builds and stores the model, and the outcome is then reported to the publisher's
 * listener. Everything up to the callback runs on the calling thread, while the listener calls are
 * posted to the main looper. Success is judged by whether ModelStorage holds a banner for the
 * placement, not by whether an error was caught. The placement is removed from LoadingAds at the
 * end on both paths.
 */
package rm.com.android.sdk.data.client.banner;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import rm.com.android.sdk.Rm;
import rm.com.android.sdk.RmListener;
import rm.com.android.sdk.data.utils.LoadingAds;
import rm.com.android.sdk.data.utils.ModelStorage;
import rm.com.android.sdk.utils.BugTracker;
import rm.com.android.sdk.utils.RMLog;
import rm.com.android.sdk.utils.TimeTracker;
import rm.com.android.sdk.utils.TimeTypes;
import rm.com.android.sdk.utils.exceptions.AdNotReceivedException;

/*
 * Controller do ANÚNCIO
 */
public class BannerCacheController {
    private final String CACHING_BANNER = "Caching Banner ad...";
    private final String UNKNOWN_EXCEPTION = "Caching Banner failed for unkown reason";

    private String fetchId;

    public BannerCacheController() { }

    /**
     * AdNotReceivedException keeps its own text as the error message. Any other exception gets the
     * generic text and is also reported to BugTracker.
     */
    public void cache(Context context, final String placementId, final RmListener.Cache publisherListener){
        RMLog.i(CACHING_BANNER);
        String error = null;
        try {
            String response = new BannerFetcher().processFetchAndReturnResponse(context, Rm.AdUnit.BANNER, placementId);
            new BannerCreator(context).createAndStoreModel(response, placementId, publisherListener);
        } catch (AdNotReceivedException e){
            error = e.toString();
        } catch (Exception e){
            error = UNKNOWN_EXCEPTION;
            e.printStackTrace();
            new BugTracker.Builder(e).setAdUnit(Rm.AdUnit.BANNER)
                    .setMethod("cache").setPlacementId(placementId).build().notifyError();
        }
        finalizeCacheProcess(placementId, error, publisherListener);
    }

    private void finalizeCacheProcess(String placementId, final String error, final RmListener.Cache publisherListener){
        // This check decides the outcome, so the error variable only supplies the message passed
        // to onRmAdNotReceived.
        if (ModelStorage.getInstance().isBannerLoaded(placementId)){
            if (publisherListener != null){
                /*
                 * Notifica o listener na thread principal
                 */
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        publisherListener.onRmAdReceived();
                    }
                });
                // T3 is recorded only when a listener exists, right after the success callback is
                // posted.
                TimeTracker.setTime(Rm.AdUnit.BANNER, placementId, TimeTypes.T3, System.currentTimeMillis());
            }
            RMLog.i("Banner successfully cached");
        } else {
            // Like the success path, the failure is posted to the main thread.
            if (publisherListener != null)
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        publisherListener.onRmAdNotReceived(error);
                    }
                });
            // error is still null here if no exception was caught.
            RMLog.e(error);
        }
        // Runs after either branch, so the placement never stays marked as loading once this
        // method finishes.
        LoadingAds.removeBannerFromLoadingList(placementId);
    }
}
