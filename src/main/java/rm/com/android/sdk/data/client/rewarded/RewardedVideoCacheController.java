/*
 * Runs one caching attempt for a rewarded video placement on the calling thread. It fetches the ad
 * response, then hands it to RewardedVideoCreator, which downloads the creatives and stores the
 * model. The call blocks until the fetch returns. Every outcome ends in finalizeCacheProcess,
 * which reports to the listener on the main looper and removes the placement from LoadingAds.
 */
package rm.com.android.sdk.data.client.rewarded;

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

public class RewardedVideoCacheController {

    private final String CACHING_REWARDED_VIDEO = "Caching RewardedVideo ad...";
    private final String UNKNOWN_EXCEPTION = "Caching RewardedVideo failed for unkown reason";

    public void cache(final Context context, final String placementId, final RmListener.Cache publisherListener){
        RMLog.i(CACHING_REWARDED_VIDEO);
        // Stays null on success. If no exception occurs but no model is stored, onRmAdNotReceived
        // receives null.
        String errorCapturedOnFetchOrCreation = null;
        try {
            RewardedVideoFetcher rewardedVideoFetcher = new RewardedVideoFetcher();
            String adResponse = rewardedVideoFetcher.processFetchAndReturnResponse(context, Rm.AdUnit.REWARDED_VIDEO, placementId);
            RewardedVideoCreator rewardedVideoCreator = new RewardedVideoCreator(context);
            rewardedVideoCreator.createAndStoreModel(adResponse, placementId, publisherListener);
        } catch (AdNotReceivedException e) {
            // Throwable.toString gives the exception's class name followed by its message, and
            // that text is what the listener receives.
            errorCapturedOnFetchOrCreation = e.toString();
        } catch (Exception e) {
            errorCapturedOnFetchOrCreation = UNKNOWN_EXCEPTION;
            e.printStackTrace();
            new BugTracker.Builder(e).setAdUnit(Rm.AdUnit.REWARDED_VIDEO).setMethod("cache").setPlacementId(placementId).build().notifyError();
        }
        // Both catch blocks swallow their exception, so finalization runs on every path.
        finalizeCacheProcess(placementId, errorCapturedOnFetchOrCreation, publisherListener);
    }

    private void finalizeCacheProcess(final String placementId, final String error, final RmListener.Cache publisherListener) {
        // Success is decided by what ModelStorage reports for this placement, not by whether an
        // error was captured.
        if (ModelStorage.getInstance().isRewardedVideoLoaded(placementId)) {
            if (publisherListener != null) {
                // Success is delivered on the main thread, and so is failure below.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        publisherListener.onRmAdReceived();
                    }
                });
                // The T3 timestamp is recorded only when a listener was given. It follows the T1
                // and T2 times that the fetcher takes around the HTTP call.
                TimeTracker.setTime(Rm.AdUnit.REWARDED_VIDEO, placementId, TimeTypes.T3, System.currentTimeMillis());
            }
            RMLog.i("RewardedVideo successfully cached");
        } else {
            if (publisherListener != null) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        publisherListener.onRmAdNotReceived(error);
                    }
                });
            }
            RMLog.e(error);
        }
        // The placement leaves the loading list right after the callback is posted, before it has
        // run on the main thread.
        LoadingAds.removeRewardedVideoFromLoadingList(placementId);
    }

}
