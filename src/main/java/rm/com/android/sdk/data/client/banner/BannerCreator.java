/*
 * Turns a banner fetch response into a stored BannerModel. createAndStoreModel parses the JSON
 * text. createModelFromJson then reads the "settings" and "ad" objects, applies server settings,
 * requires an image or html creative and downloads any image. Only after that is the model stored
 * in ModelStorage under the placement id and an AD_RECEIVED report sent with the model's fetch id.
 * A parse error or a missing creative throws AdNotReceivedException before anything is stored or
 * reported.
 */
package rm.com.android.sdk.data.client.banner;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import rm.com.android.sdk.Rm;
import rm.com.android.sdk.RmListener;
import rm.com.android.sdk.ServerSettings;
import rm.com.android.sdk.data.client.DownloadManager;
import rm.com.android.sdk.data.client.notification.NotificationsResponseController;
import rm.com.android.sdk.data.model.BannerModel;
import rm.com.android.sdk.data.utils.ModelStorage;
import rm.com.android.sdk.utils.BugTracker;
import rm.com.android.sdk.utils.Helper;
import rm.com.android.sdk.utils.JSONUtils;
import rm.com.android.sdk.utils.Operation;
import rm.com.android.sdk.utils.exceptions.AdNotReceivedException;

public class BannerCreator{
    private final String PARSE_JSON_ERROR = "Error parsing response body into JSONObject";
    private final String RESPONSE_NULL = "Banner fetch response cannot be null";
    private final String NO_CREATIVE_RECEIVED = "No image or html was received";

    private Context context;

    public BannerCreator(Context context){
        this.context = context;
    }


    /**
     * The model is stored before the AD_RECEIVED report, so the ModelStorage check in
     * BannerCacheController sees it once this method returns.
     */
    public void createAndStoreModel(String response, String placementId, final RmListener.Cache publisherListener) throws AdNotReceivedException{
        JSONObject receivedJsonObject;

        //Transforma a response em Json
        try{
            receivedJsonObject = new JSONObject(response);
        }catch (JSONException e) {
            e.printStackTrace();
            new BugTracker.Builder(e).setAdUnit(Rm.AdUnit.BANNER).setMethod("createAndStoreModel1")
                    .setPlacementId(placementId).build().notifyError();
            throw new AdNotReceivedException(PARSE_JSON_ERROR);
        }

        BannerModel bannerModel = createModelFromJson(receivedJsonObject, placementId);
        ModelStorage.getInstance().storeBannerModel(placementId, bannerModel);
        new NotificationsResponseController().report(context, Rm.AdUnit.BANNER,
                placementId, bannerModel.getFetchId(), Operation.AD_RECEIVED);
    }

    private BannerModel createModelFromJson(JSONObject receivedJsonObject, String placementId) throws AdNotReceivedException{
        JSONObject settingsJson = JSONUtils.getJsonFromJson(receivedJsonObject, "settings");
        JSONObject adJson = JSONUtils.getJsonFromJson(receivedJsonObject, "ad");
        String imageUrl = JSONUtils.getStringFromJson(adJson, "image");
        String html = JSONUtils.getStringFromJson(adJson, "html");
        String campaignId = JSONUtils.getStringFromJson(adJson, "campaignId");

        // Settings are applied before the creative check, so a response without image or html
        // still updates ServerSettings.
        ServerSettings.updateSettings(settingsJson);
        // Either an image URL or html is enough. Only when both are empty is the attempt reported
        // and rejected.
        if (TextUtils.isEmpty(imageUrl) && TextUtils.isEmpty(html)){
            new BugTracker.Builder(new Exception()).setAdUnit(Rm.AdUnit.BANNER).setMethod("createModelFromJson4")
                    .setPlacementId(placementId).setCampaignId(campaignId).build().notifyError();
            throw new AdNotReceivedException(NO_CREATIVE_RECEIVED);
        }
        // An html-only ad skips the download. The image is saved before the model exists, so a
        // stored model with an image always follows a download attempt.
        if (!Helper.stringIsNull(imageUrl)){
            new DownloadManager(context).downloadAndSaveImage(imageUrl);
        }
        // The model is built from the whole "ad" object, not just the fields read above.
        return new BannerModel(adJson, placementId);
    }
}
