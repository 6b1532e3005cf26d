package rm.com.android.sdk.data.client.link;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import rm.com.android.sdk.Rm;
import rm.com.android.sdk.RmListener;
import rm.com.android.sdk.ServerSettings;
import rm.com.android.sdk.data.client.notification.NotificationsResponseController;
import rm.com.android.sdk.data.model.LinkModel;
import rm.com.android.sdk.data.utils.ModelStorage;
import rm.com.android.sdk.utils.BugTracker;
import rm.com.android.sdk.utils.JSONUtils;
import rm.com.android.sdk.utils.Operation;
import rm.com.android.sdk.utils.exceptions.AdNotReceivedException;

/**
 * Class that manages the creation of a Link model form a json file, and its storage.
 */

public class LinkCreator {

    private Context context;

    private final String PARSE_JSON_ERROR = "Error parsing response body into JSONObject";

//--------------------------------------------------------------------------------------------
//constructor
//--------------------------------------------------------------------------------------------

    /**
     * Default contructor that sets  the context associated with the app.
     *
     * @param context App's context.
     */
    public LinkCreator(Context context) {
        this.context = context;
    }

//--------------------------------------------------------------------------------------------
//creation methods
//--------------------------------------------------------------------------------------------

    /**
     * In this method we create the Link model from the json response that we've obtained from server and store it.
     *
     * @param responseBody      response from a Link ad fetch
     * @param placementId       placementId asociated with the ad.
     * @param publisherListener Publisher's listener that receives callbacks.
     * @throws AdNotReceivedException Exception thrown if a particular case could not be handled.
     */
    public void createAndStoreModel(String responseBody, String placementId, final RmListener.Cache publisherListener)
            throws AdNotReceivedException {

        JSONObject response;
        try {
            // A malformed body is reported to BugTracker and rethrown as AdNotReceivedException,
            // so the listener gets a message containing PARSE_JSON_ERROR rather than the
            // controller's generic unknown-error text.
            response = new JSONObject(responseBody);

        } catch (JSONException e) {
            e.printStackTrace();
            new BugTracker.Builder(e).setAdUnit(Rm.AdUnit.LINK).setMethod("createAndStoreModel3").setPlacementId(placementId).build().notifyError();
            throw new AdNotReceivedException(PARSE_JSON_ERROR);
        }

        LinkModel linkModel = createModelFromJson(response, placementId);
        // The model is stored before the AD_RECEIVED report. If reporting throws, the model stays
        // cached and LinkCacheController still treats the placement as loaded.
        ModelStorage.getInstance().storeLinkModel(placementId, linkModel);

        // The fetch id comes from the parsed ad, because the request was sent with a null fetch
        // id.
        new NotificationsResponseController().report(context, Rm.AdUnit.LINK, placementId, linkModel.getFetchId(), Operation.AD_RECEIVED);
    }

    /**
     * Creates a Link model by mappping with a json response.
     *
     * @param response    json response of a fetch.
     * @param placementId placementId asociated with the ad.
     * @return A LinkModel.
     * @throws AdNotReceivedException Exception thrown if a particular case could not be handled.
     */
    private LinkModel createModelFromJson(JSONObject response, String placementId) throws AdNotReceivedException {

        JSONObject settingsJson = JSONUtils.getJsonFromJson(response, "settings");
        JSONObject adJson = JSONUtils.getJsonFromJson(response, "ad");

        // Server settings are applied before the LinkModel is built, so they take effect even if
        // building it throws.
        ServerSettings.updateSettings(settingsJson);

        return new LinkModel(adJson, placementId);
    }
}
