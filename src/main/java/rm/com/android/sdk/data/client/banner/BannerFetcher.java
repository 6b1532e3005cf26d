/*
 * Builds the fetch request body for a placement, posts it through HttpManager and returns the raw
 * response text. Times T1 and T2 are stamped immediately before and after the request. An empty
 * body or empty response throws AdNotReceivedException, which the caller turns into the listener's
 * error message.
 */
package rm.com.android.sdk.data.client.banner;

import android.content.Context;
import android.text.TextUtils;

import rm.com.android.sdk.Rm;
import rm.com.android.sdk.data.context.RequestBody;
import rm.com.android.sdk.data.utils.HttpManager;
import rm.com.android.sdk.utils.Operation;
import rm.com.android.sdk.utils.TimeTracker;
import rm.com.android.sdk.utils.TimeTypes;
import rm.com.android.sdk.utils.exceptions.AdNotReceivedException;

public class BannerFetcher {
    private final String RESPONSE_NULL = "Server response was null";
    private final String BODY_NULL = "Body created for request was null";

    /**
     * The package-private constructor limits creation to classes in this package, such as
     * BannerCacheController.
     */
    BannerFetcher() { }

    public String processFetchAndReturnResponse(Context context, Rm.AdUnit adUnit,
                                                String placementId) throws AdNotReceivedException{
        String response, body;
        String fetchId = null;

        //Trabalharemos com fetchId nulo
        body = RequestBody.getInstance()
                .create(context, adUnit, placementId, fetchId, Operation.FETCH).toString();

        // An empty body means no request is sent and no T1 is recorded.
        if (TextUtils.isEmpty(body))
            throw new AdNotReceivedException(BODY_NULL);

        //Marca tempo T1
        TimeTracker.setTime(adUnit, placementId, TimeTypes.T1, System.currentTimeMillis());
        //Faz o fetch no servidor
        response = HttpManager.post(body);
        //Marca tempo T2
        TimeTracker.setTime(adUnit, placementId, TimeTypes.T2, System.currentTimeMillis());

        // Thrown after T2, so the timing of a failed request is still recorded.
        if (TextUtils.isEmpty(response) || response == null)
            throw new AdNotReceivedException(RESPONSE_NULL);

        return response;
    }
}
