/*
 * Sends the FETCH request for a placement and returns the raw server response for
 * RewardedVideoCreator to parse. T1 and T2 timestamps are recorded on each side of the blocking
 * HttpManager.post call. An empty request body or an empty response is turned into
 * AdNotReceivedException.
 */
package rm.com.android.sdk.data.client.rewarded;

import android.content.Context;

import rm.com.android.sdk.Rm;
import rm.com.android.sdk.data.context.RequestBody;
import rm.com.android.sdk.data.utils.HttpManager;
import rm.com.android.sdk.utils.Helper;
import rm.com.android.sdk.utils.Operation;
import rm.com.android.sdk.utils.TimeTracker;
import rm.com.android.sdk.utils.TimeTypes;
import rm.com.android.sdk.utils.exceptions.AdNotReceivedException;

public class RewardedVideoFetcher {

    private final String RESPONSE_NULL = "Server response was null";
    private final String BODY_NULL = "Body created for request was null";

    /**
     * Package-private, so only classes in this package, such as RewardedVideoCacheController, can
     * create a fetcher.
     */
    RewardedVideoFetcher() {
    }

    public String processFetchAndReturnResponse(final Context context, final Rm.AdUnit adUnit, final String placementId) throws AdNotReceivedException {
        // FETCH requests are always built with a null fetch id.
        String fetchId = null;
        String requestBodyString = RequestBody.getInstance().create(context, adUnit, placementId, fetchId, Operation.FETCH).toString();

        if (Helper.stringIsNull(requestBodyString)) {
            throw new AdNotReceivedException(BODY_NULL);
        }

        // T2 minus T1 is the time spent in the HTTP post alone.
        TimeTracker.setTime(adUnit,placementId, TimeTypes.T1,System.currentTimeMillis());
        String serverResponse = HttpManager.post(requestBodyString);
        TimeTracker.setTime(adUnit, placementId, TimeTypes.T2,System.currentTimeMillis());

        if (Helper.stringIsNull(serverResponse)) {
            throw new AdNotReceivedException(RESPONSE_NULL);
        }

        return serverResponse;
    }
}
