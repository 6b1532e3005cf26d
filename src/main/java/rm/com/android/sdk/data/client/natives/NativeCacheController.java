package rm.com.android.sdk.data.client.natives;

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
 * Class that manages the caching of Natives ads.
 */

public class NativeCacheController {

    private final String CACHING_NATIVE = "Caching Native ad...";
    private final String UNKNOWN_EXCEPTION = "Caching Native failed for unkown reason";

//--------------------------------------------------------------------------------------------
//public API
//--------------------------------------------------------------------------------------------

    /**
     * Caches a Native ad.
     *
     * @param context           Application's context.
     * @param nativeType        NativeType of provided ad's component.
     * @param placementId       placementId asociated with the ad.
     * @param publisherListener Publisher's listener that receives callbacks.
     */
    public void cache(Context context, Rm.Native nativeType, String placementId, Integer width, Integer height, final RmListener.Cache publisherListener) {

        RMLog.i(CACHING_NATIVE);
        String errorMessage = null;

        // Any Exception from fetching or parsing is caught below, so finalizeCacheProcess is
        // reached after both success and failure.
        try {
            String responseBody = new NativeFetcher().processFetchAndReturnResponse(context, nativeType, Rm.AdUnit.NATIVE, placementId, width, height);
            new NativeCreator(context).createAndStoreModel(responseBody, placementId, publisherListener);

        } catch (AdNotReceivedException exception) {
            // Throwable.toString prefixes the message with the exception's class name.
            errorMessage = exception.toString();

        } catch (Exception exception) {
            // Unexpected failures give the listener only this generic text; the real cause goes to
            // the stack trace and BugTracker.
            errorMessage = UNKNOWN_EXCEPTION;
            exception.printStackTrace();
            new BugTracker.Builder(exception).setAdUnit(Rm.AdUnit.NATIVE).setMethod("cache").setPlacementId(placementId).build().notifyError();

        }

        finalizeCacheProcess(nativeType, placementId, errorMessage, publisherListener);
    }

//--------------------------------------------------------------------------------------------
//auxiliary methods
//--------------------------------------------------------------------------------------------

    /**
     * Finishes the caching process after its execution, an error could have happened in wich case an exception message must be
     * passed in order somebody handles it.
     *
     * @param nativeType        NativeType of provided ad's component.
     * @param placementId       placementId associated with the ad.
     * @param errorMessage      Error message if an exception was thrown on caching process.
     * @param publisherListener Publisher's listener that receives callbacks.
     */
    private void finalizeCacheProcess(Rm.Native nativeType, String placementId, final String errorMessage, final RmListener.Cache publisherListener) {
        // Success requires a model of the requested kind. NATIVE_AD_CUSTOM checks the store filled
        // from a "title" ad, and NATIVE_AD_STANDARD checks the one filled from an "html" ad. Any
        // other or null type always takes the not-received branch.
        if ((Rm.Native.NATIVE_AD_CUSTOM.equals(nativeType) && ModelStorage.getInstance().isNativeLoaded(placementId))
                || (Rm.Native.NATIVE_AD_STANDARD.equals(nativeType) && ModelStorage.getInstance().isNativeHtmlLoaded(placementId))) {

            if (publisherListener != null) {
                // onRmAdReceived is posted to the main looper, as is onRmAdNotReceived below.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        publisherListener.onRmAdReceived();
                    }
                });
                // T3 is recorded only when a listener exists, at posting time.
                TimeTracker.setTime(Rm.AdUnit.NATIVE, placementId, TimeTypes.T3, System.currentTimeMillis());
            }
            RMLog.i("Native successfully cached");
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
        // Only the loading list matching nativeType is cleared. For any other type neither list is
        // touched.
        if (Rm.Native.NATIVE_AD_CUSTOM.equals(nativeType)) {
            LoadingAds.removeNativeFromLoadingList(placementId);
        }
        if (Rm.Native.NATIVE_AD_STANDARD.equals(nativeType)) {
            LoadingAds.removeNativeHtmlFromLoadingList(placementId);
        }
    }

}
