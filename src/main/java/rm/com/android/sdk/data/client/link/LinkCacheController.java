package rm.com.android.sdk.data.client.link;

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

/**
 * Class that manages the caching of Link ads.
 */

public class LinkCacheController {

    /**
     * Success is judged by what ModelStorage holds for the placement, not by whether errorMessage
     * is set.
     */
    private String fetchId;
    private final String CACHING_LINK = "Caching Link ad...";
    private final String UNKNOWN_EXCEPTION = "Caching Link failed for unkown reason";

//--------------------------------------------------------------------------------------------
//public API
//--------------------------------------------------------------------------------------------

    /**
     * Caches a Link ad.
     *
     * @param context           Application's context.
     * @param placementId       placementId asociated with the ad.
     * @param publisherListener Publisher's listener that receives callbacks.
     */
    public void cache(Context context, String placementId, final RmListener.Cache publisherListener) {

        RMLog.i(CACHING_LINK);
        String errorMessage = null;

        // Any Exception from fetching or parsing is caught below, so finalizeCacheProcess is
        // reached after both success and failure.
        try {
            String responseBody = new LinkFetcher().processFetchAndReturnResponse(context, Rm.AdUnit.LINK, placementId);
            new LinkCreator(context).createAndStoreModel(responseBody, placementId, publisherListener);

        } catch (AdNotReceivedException exception) {
            // Throwable.toString gives the class name, then the message, e.g.
            // "rm.com.android.sdk.utils.exceptions.AdNotReceivedException: Server response was
            // null".
            errorMessage = exception.toString();

        } catch (Exception exception) {
            // Unexpected failures give the listener only this generic text; the real cause goes to
            // the stack trace and BugTracker.
            errorMessage = UNKNOWN_EXCEPTION;
            exception.printStackTrace();
            new BugTracker.Builder(exception).setAdUnit(Rm.AdUnit.LINK).setMethod("cache").setPlacementId(placementId).build().notifyError();

        }

        finalizeCacheProcess(placementId, errorMessage, publisherListener);
    }

    //--------------------------------------------------------------------------------------------
    //auxiliary methods
    //--------------------------------------------------------------------------------------------

    /**
     * Finishes the caching process after its execution, an error could have happened in wich case an exception message must be
     * passed in order somebody handles it.
     *
     * @param placementId       placementId associated with the ad.
     * @param errorMessage      Error message if an exception was thrown on caching process.
     * @param publisherListener Publisher's listener that receives callbacks.
     */
    private void finalizeCacheProcess(String placementId, final String errorMessage, final RmListener.Cache publisherListener) {

        if (ModelStorage.getInstance().isLinkLoaded(placementId)) {
            if (publisherListener != null) {
                // onRmAdReceived is posted to the main looper and runs later on the UI thread, as
                // does onRmAdNotReceived below.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        publisherListener.onRmAdReceived();
                    }
                });
                // T3 is recorded only when a listener exists, at posting time, not when the
                // callback runs.
                TimeTracker.setTime(Rm.AdUnit.LINK, placementId, TimeTypes.T3, System.currentTimeMillis());
            }
            RMLog.i("Link successfully cached");
        } else {
            if (publisherListener != null) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        publisherListener.onRmAdNotReceived(errorMessage);
                    }
                });
            }
            RMLog.e(errorMessage);
        }
        LoadingAds.removeLinkFromLoadingList(placementId);
    }

}
