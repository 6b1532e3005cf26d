package rm.com.android.sdk.data.client.natives;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import rm.com.android.sdk.Rm;
import rm.com.android.sdk.RmListener;
import rm.com.android.sdk.ServerSettings;
import rm.com.android.sdk.data.client.notification.NotificationsResponseController;
import rm.com.android.sdk.data.model.NativeModel;
import rm.com.android.sdk.data.utils.ModelStorage;
import rm.com.android.sdk.utils.BugTracker;
import rm.com.android.sdk.utils.JSONUtils;
import rm.com.android.sdk.utils.Operation;
import rm.com.android.sdk.utils.exceptions.AdNotReceivedException;

/**
 * Class that manages the creation of a Native model form a json file, and its storage.
 */

public class NativeCreator {

    private Context context;

    private final String PARSE_JSON_ERROR = "Error parsing response body into JSONObject";
    private final String RESPONSE_NULL = "Native fetch response cannot be null";
    private final String NO_CREATIVE_RECEIVED = "No image or html was received";

//--------------------------------------------------------------------------------------------
//constructor
//--------------------------------------------------------------------------------------------

    /**
     * Default contructor that sets  the context associated with the app.
     *
     * @param context App's context.
     */
    public NativeCreator(Context context) {
        this.context = context;
    }

//--------------------------------------------------------------------------------------------
//creation methods
//--------------------------------------------------------------------------------------------

    /**
     * In this method we create the Native model from the json response that we've obtained from server and store it.
     *
     * @param responseBody      response from a Native ad fetch.
     * @param placementId       placementId asociated with the ad.
     * @param publisherListener Publisher's listener that receives callbacks.
     * @throws AdNotReceivedException Exception thrown if a particular case could not be handled.
     */
    public void createAndStoreModel(String responseBody, String placementId, final RmListener.Cache publisherListener) throws AdNotReceivedException {
        JSONObject response;

        try {
            // A malformed body is reported to BugTracker and rethrown as AdNotReceivedException,
            // so the listener sees a message containing PARSE_JSON_ERROR.
            response = new JSONObject(responseBody);

        } catch (JSONException e) {
            e.printStackTrace();
            new BugTracker.Builder(e).setAdUnit(Rm.AdUnit.NATIVE).setMethod("createAndStoreModel4").setPlacementId(placementId).build().notifyError();
            throw new AdNotReceivedException(PARSE_JSON_ERROR);
        }

        // createModelFromJson stores the model itself, and only when "html" or "title" is present.
        NativeModel nativeModel = createModelFromJson(response, placementId);

        // AD_RECEIVED is reported whenever parsing succeeded, including when neither key was
        // present and nothing was stored.
        new NotificationsResponseController().report(context, Rm.AdUnit.NATIVE, placementId, nativeModel.getFetchId(), Operation.AD_RECEIVED);
    }

    /**
     * Creates a Native model by mappping with a json response.
     *
     * @param response    json response of a fetch.
     * @param placementId placementId asociated with the ad.
     * @return A Nativemodel.
     * @throws AdNotReceivedException Exception thrown if a particular case could not be handled.
     */
    private NativeModel createModelFromJson(JSONObject response, String placementId) throws AdNotReceivedException {

        NativeModel nativeModel = new NativeModel();
        JSONObject adJson = JSONUtils.getJsonFromJson(response, "ad");
        JSONObject settingsJson = JSONUtils.getJsonFromJson(response, "settings");

        // Settings are applied before any ad field is read, so they take effect even if a later
        // field fails.
        ServerSettings.updateSettings(settingsJson);

        // These three fields are set for both kinds of ad.
        nativeModel.setFetchId(JSONUtils.getStringFromJson(adJson, "fetchId"));
        nativeModel.setCampaignId(JSONUtils.getStringFromJson(adJson, "campaignId"));
        nativeModel.setClickHandler(JSONUtils.getStringFromJson(adJson, "clickHandler"));

        // "html" wins when both keys are present. The model then goes to the html store, which
        // NATIVE_AD_STANDARD checks. With neither key nothing is stored, and the cache controller
        // takes its not-received branch.
        if(adJson.has("html")) {
            nativeModel.setHtml(JSONUtils.getStringFromJson(adJson, "html"));
            ModelStorage.getInstance().storeNativeHtmlModel(placementId, nativeModel);

        }else if (adJson.has("title")) {
            // A "title" ad is stored where NATIVE_AD_CUSTOM checks. Price and ratingUsers are read
            // as ints, ratingStars as a double.
            nativeModel.setPrice(JSONUtils.getIntFromJson(adJson, "price"));
            nativeModel.setTitle(JSONUtils.getStringFromJson(adJson, "title"));
            nativeModel.setMarket(JSONUtils.getStringFromJson(adJson, "market"));
            nativeModel.setRatingUsers(JSONUtils.getIntFromJson(adJson, "ratingUsers"));
            nativeModel.setDescription(JSONUtils.getStringFromJson(adJson, "description"));
            nativeModel.setRatingStars(JSONUtils.getDoubleFromJson(adJson, "ratingStars"));
            nativeModel.setIconImageUrl(JSONUtils.getStringFromJson(adJson, "iconImageUrl"));
            nativeModel.setMainImageUrl(JSONUtils.getStringFromJson(adJson, "mainImageUrl"));
            nativeModel.setCallToAction(JSONUtils.getStringFromJson(adJson, "callToAction"));
            ModelStorage.getInstance().storeNativeModel(placementId, nativeModel);
        }

        // Returned even when not stored, so its fetch id is still reported.
        return nativeModel;
    }

}
