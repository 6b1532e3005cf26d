package rm.com.android.sdk.data.client.link;

import android.content.Context;
import android.text.TextUtils;

import rm.com.android.sdk.Rm;
import rm.com.android.sdk.data.context.RequestBody;
import rm.com.android.sdk.data.utils.HttpManager;
import rm.com.android.sdk.utils.Operation;
import rm.com.android.sdk.utils.TimeTracker;
import rm.com.android.sdk.utils.TimeTypes;
import rm.com.android.sdk.utils.exceptions.AdNotReceivedException;

/**
 * Class that prepares and manages the request to request a Link ad and gets its response.
 */

public class LinkFetcher {

    private final String RESPONSE_NULL = "Server response was null";
    private final String BODY_NULL = "Body created for request was null";

//--------------------------------------------------------------------------------------------
//constructor
//--------------------------------------------------------------------------------------------

    LinkFetcher() {
    }

//--------------------------------------------------------------------------------------------
//fetch method
//--------------------------------------------------------------------------------------------

    /**
     * Method that send a fetch to server gets the response and return it.
     *
     * @param context   Application's context.
     * @param adUnit    Ad unit used.
     * @param placementId placementId asociated with the app.
     * @return A String with the response from server.
     * @throws AdNotReceivedException Exception thrown if a particular case could not be handled.
     */
    public String processFetchAndReturnResponse(Context context, Rm.AdUnit adUnit, String placementId) throws AdNotReceivedException {

        //create body from request
        String fetchId = null;
        // A fetch request carries a null fetch id. The id used in later reports is read from the
        // response.
        String body = RequestBody.getInstance().create(context, adUnit, placementId, fetchId, Operation.FETCH).toString();

        // An empty body aborts the fetch before any network call.
        if (TextUtils.isEmpty(body)) {
            throw new AdNotReceivedException(BODY_NULL);
        }

        //we record timestamps around posting the request

        TimeTracker.setTime(adUnit, placementId, TimeTypes.T1, System.currentTimeMillis());
        // T1 and T2 bracket only the HTTP post. T3 is set later by LinkCacheController on success
        // when a listener exists.
        String response = HttpManager.post(body);
        TimeTracker.setTime(adUnit, placementId, TimeTypes.T2, System.currentTimeMillis());

        // TextUtils.isEmpty is true for both null and "", so callers never receive an empty
        // response.
        if (TextUtils.isEmpty(response)) {
            throw new AdNotReceivedException(RESPONSE_NULL);
        } else {
            return response;
        }
    }
}
