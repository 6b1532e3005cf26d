/*
 * Performs the network fetch for a fullscreen ad. It builds a FETCH request body, posts it with
 * HttpManager, stamps T1 before and T2 after the post, and returns the raw response text. An empty
 * body or empty response becomes AdNotReceivedException.
 */
package rm.com.android.sdk.data.client.fullscreen;

import android.content.Context;
import android.text.TextUtils;

import rm.com.android.sdk.Rm;
import rm.com.android.sdk.data.context.RequestBody;
import rm.com.android.sdk.data.utils.HttpManager;
import rm.com.android.sdk.utils.Operation;
import rm.com.android.sdk.utils.TimeTracker;
import rm.com.android.sdk.utils.TimeTypes;
import rm.com.android.sdk.utils.exceptions.AdNotReceivedException;

public class FullscreenFetcher {
    private final String RESPONSE_NULL                  = "Server response was null";
    private final String BODY_NULL                      = "Body created for request was null";

    /**
     * Package-private, so only classes in this package can create a fetcher.
     */
    FullscreenFetcher(){}

    public String processFetchAndReturnResponse(Context context, Rm.AdUnit adUnit, String placementId) throws AdNotReceivedException{
        String fetchId = null;
        // The body is built with Rm.AdUnit.INTERSTITIAL and a null fetch id. The timestamps below
        // use the adUnit argument.
        String jsonBody = RequestBody.getInstance().create(context, Rm.AdUnit.INTERSTITIAL, placementId, fetchId, Operation.FETCH).toString();
        if(TextUtils.isEmpty(jsonBody)){
            throw new AdNotReceivedException(BODY_NULL);
        }

        // T1 and T2 bracket only the HTTP post, so their difference is the request time.
        TimeTracker.setTime(adUnit, placementId, TimeTypes.T1, System.currentTimeMillis()); //Fetching ! T1
        String httpResponse = HttpManager.post(jsonBody);
        TimeTracker.setTime(adUnit, placementId, TimeTypes.T2, System.currentTimeMillis()); //Fetched  ! T2

        // TextUtils.isEmpty treats null and "" alike, so both are rejected with RESPONSE_NULL.
        if(TextUtils.isEmpty(httpResponse)){
            throw new AdNotReceivedException(RESPONSE_NULL);
        }

        return httpResponse;
    }
}
