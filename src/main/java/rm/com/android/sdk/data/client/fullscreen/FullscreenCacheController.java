/*
 * Caches an interstitial ad for one placement by fetching the server response with
 * FullscreenFetcher and handing it to FullscreenCreator, which parses it and stores a model.
 * Either failure is turned into an error message: an AdNotReceivedException keeps its own text,
 * while any other exception is replaced by a generic message and reported to the bug tracker.
 * finalizeCacheProcess then decides the outcome from ModelStorage, tells the listener on the main
 * thread, and clears the placement from the loading list.
 */
package rm.com.android.sdk.data.client.fullscreen;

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

public class FullscreenCacheController {
    private final String CACHING_FULLSCREEN = "Caching Fullscreen ad...";
    private final String UNKNOWN_EXCEPTION  = "Caching Fullscreen failed for unkown reason";

    public void cache(Context context, String placementId, RmListener.Cache publisherListener){
        // Stays null when fetch and creation both succeed; finalizeCacheProcess only reads it on
        // the failure branch.
        String error = null;

        RMLog.i(CACHING_FULLSCREEN);
        try {
            // The returned string is the raw response body.
            String responseBody = new FullscreenFetcher().processFetchAndReturnResponse(context, Rm.AdUnit.INTERSTITIAL, placementId);

            new FullscreenCreator(context).createAndStoreModel(responseBody, placementId, publisherListener);

        } catch (AdNotReceivedException exception) {
            error = exception.toString();

        } catch (Exception e) {
            error = UNKNOWN_EXCEPTION;
            e.printStackTrace();
            //notify bug tracker
            new BugTracker.Builder(e)
                    .setAdUnit(Rm.AdUnit.INTERSTITIAL)
                    .setMethod("cache")
                    .setPlacementId(placementId)
                    .build()
                    .notifyError();
        }

        // Called after both catch blocks, so every path through cache reaches the listener and the
        // loading-list cleanup.
        finalizeCacheProcess(placementId, error, publisherListener);
    }

    /**
     * Success is judged by storage, not by the error value: a fullscreen or a video model for the
     * placement counts. These are the two kinds FullscreenCreator stores.
     */
    private void finalizeCacheProcess(String placementId, final String error, final RmListener.Cache publisherListener) {
        //Check if ad ready
        if(ModelStorage.getInstance().isFullscreenLoaded(placementId) || ModelStorage.getInstance().isVideoLoaded(placementId)){
            //Cached successfully
            //Inform publisher of success
            if(publisherListener != null) {
                //run listener in UI thread
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // Posted to the main looper so the callback runs on the UI thread whatever
                        // thread called cache.
                        publisherListener.onRmAdReceived();
                    }
                });

                //Cached Successfully ! T3
                TimeTracker.setTime(Rm.AdUnit.INTERSTITIAL, placementId, TimeTypes.T3, System.currentTimeMillis());
            }
            // T3 above is recorded only when a listener was given; this log line is written either
            // way.
            RMLog.i("Fullscreen successfully cached");

        }else{
            // Like success, failure is posted to the main looper.
            if(publisherListener != null) {
                //Inform publisher of failure
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        publisherListener.onRmAdNotReceived(error);
                    }
                });
            }
            //Log Error
            RMLog.e(error);
        }

        //Remove from loading ads
        LoadingAds.removeFullscreenFromLoadingList(placementId);
    }
}
