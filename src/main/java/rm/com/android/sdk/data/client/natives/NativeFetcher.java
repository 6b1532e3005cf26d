package rm.com.android.sdk.data.client.natives;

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
 * Class that prepares and manages the request to request a Native ad and gets its response.
 */

public class NativeFetcher {

    private final String RESPONSE_NULL = "Server response was null";
    private final String BODY_NULL = "Body created for request was null";

//--------------------------------------------------------------------------------------------
//constructor
//--------------------------------------------------------------------------------------------

    NativeFetcher() {
    }

//--------------------------------------------------------------------------------------------
//fetch method
//--------------------------------------------------------------------------------------------

    /**
     * Method that send a fetch to server gets the response and return it.
     *
     * @param context   Application's context.
     * @param nativeType NativeType native type used.
     * @param  adUnit    Ad unit used.
     * @param placementId placementId asociated with the app.
     * @return A String with the response from server.
     * @throws AdNotReceivedException Exception thrown if a particular case could not be handled.
     */
    public String processFetchAndReturnResponse(Context context, Rm.Native nativeType, Rm.AdUnit adUnit, String placementId, Integer  width, Integer height) throws AdNotReceivedException {

        //create body from request
        String fetchId = null;
        // Width and height go into the request body with the native type. The fetch id is null for
        // a fetch.
        String body = RequestBody.getInstance().createNative(context, nativeType, adUnit, placementId, fetchId, Operation.FETCH, width, height).toString();

        // An empty body aborts the fetch before any network call.
        if (TextUtils.isEmpty(body) || body == null) {
            throw new AdNotReceivedException(BODY_NULL);
        }

        //we record timestamps around posting the request

                TimeTracker.setTime(adUnit, placementId, TimeTypes.T1, System.currentTimeMillis());
                String response = HttpManager.post(body);
                TimeTracker.setTime(adUnit, placementId, TimeTypes.T2, System.currentTimeMillis());

                // Null and empty responses are both rejected, so callers never receive an empty
                // string.
                if (TextUtils.isEmpty(response) || response == null) {
                    throw new AdNotReceivedException(RESPONSE_NULL);
                } else {
                    return response;
                }
        }
    }
