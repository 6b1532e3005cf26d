/*
 * Turns a fetch response into a stored ad model. It parses the JSON and picks a video or
 * fullscreen path by whether the "ad" object has a "video" key. It applies the "settings" object
 * to ServerSettings and checks that the required creatives are non-empty. Then it asks
 * DownloadManager for each asset, builds the model, stores it in ModelStorage under the placement
 * id, and reports AD_RECEIVED. Every rejection or JSON error leaves as AdNotReceivedException,
 * whose message FullscreenCacheController passes to the publisher.
 */
package rm.com.android.sdk.data.client.fullscreen;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import rm.com.android.sdk.Rm;
import rm.com.android.sdk.RmListener;
import rm.com.android.sdk.ServerSettings;
import rm.com.android.sdk.data.client.DownloadManager;
import rm.com.android.sdk.data.client.notification.NotificationsResponseController;
import rm.com.android.sdk.data.model.FullscreenModel;
import rm.com.android.sdk.data.model.VideoModel;
import rm.com.android.sdk.data.utils.ModelStorage;
import rm.com.android.sdk.utils.BugTracker;
import rm.com.android.sdk.utils.JSONUtils;
import rm.com.android.sdk.utils.Operation;
import rm.com.android.sdk.utils.exceptions.AdNotReceivedException;

public class FullscreenCreator {
    /**
     * Used for the DownloadManager instances and the AD_RECEIVED notification report.
     */
    private Context context;

    private final String PARSE_JSON_ERROR               = "Error parsing response body into JSONObject";
    private final String RESPONSE_NULL                  = "Fullscreen fetch response cannot be null";
    private final String NO_CREATIVE_RECEIVED           = "No image or html was received";
    private final String NO_CREATIVE_RECEIVED_VIDEO     = "No video or image was received";

    public FullscreenCreator(Context context){
        this.context = context;
    }

    /**
     * Throws AdNotReceivedException instead of returning a status. A model exists in storage
     * afterwards only if no exception was thrown.
     */
    public void createAndStoreModel(String fetchResponse, String placementId, RmListener.Cache publisherListener) throws AdNotReceivedException {
        JSONObject response = null;
        try {
            response = new JSONObject(fetchResponse);
        } catch (JSONException e) {
            e.printStackTrace();
            //notify bug tracker
            new BugTracker.Builder(e)
                    .setAdUnit(Rm.AdUnit.INTERSTITIAL)
                    .setMethod("createAndStoreModel2")
                    .setPlacementId(placementId)
                    .build()
                    .notifyError();

            // Malformed JSON is reported to the bug tracker and surfaces as
            // AdNotReceivedException.
            throw new AdNotReceivedException(PARSE_JSON_ERROR);
        }

        // JSON errors after parsing are printed and also surface as AdNotReceivedException, so the
        // caller gets an error reason.
        try {
            createModelFromJson(response, placementId);
        } catch (JSONException e) {
            e.printStackTrace();
            throw new AdNotReceivedException(PARSE_JSON_ERROR);
        }
    }

    //track creation successfully with notifications
    private void notificationsResponse(String placementId, String fetchId){
        //report Ad received
        new NotificationsResponseController().report(context, Rm.AdUnit.INTERSTITIAL, placementId, fetchId, Operation.AD_RECEIVED);
    }

    private void createModelFromJson(JSONObject jsonObject, String placementId) throws AdNotReceivedException, JSONException {
        JSONObject ad = JSONUtils.getJsonFromJson(jsonObject, "ad");
        // Only the key's presence counts: {"ad":{"video":""}} takes the video path and is then
        // rejected there as empty. {"ad":{"html":"<p/>"}} takes the fullscreen path.
        boolean isFullscreen =  !ad.has("video");
        if(isFullscreen){
            createModelFullscreen(jsonObject, placementId);
        }else{
            createModelVideo(jsonObject, placementId);
        }
    }

    /**
     * A video ad needs the video and both orientation images. The button and sound images are
     * optional and are downloaded only when present.
     */
    private VideoModel createModelVideo(JSONObject jsonObject, String placementId) throws AdNotReceivedException {
        JSONObject settings = JSONUtils.getJsonFromJson(jsonObject, "settings");
        // Settings are applied before the creatives are checked, so a rejected ad still updates
        // ServerSettings.
        ServerSettings.updateSettings(settings);

        JSONObject ad = JSONUtils.getJsonFromJson(jsonObject, "ad");
        String imageLandscape = JSONUtils.getStringFromJson(ad, "imageLandscape");
        String imagePortrait = JSONUtils.getStringFromJson(ad, "imagePortrait");
        String video = JSONUtils.getStringFromJson(ad, "video");
        String replayButton = JSONUtils.getStringFromJson(ad, "replayButton");
        String soundOn = JSONUtils.getStringFromJson(ad, "soundOn");
        String soundOff = JSONUtils.getStringFromJson(ad, "soundOff");
        String closeButton = JSONUtils.getStringFromJson(ad, "closeButton");

        // All three are required. For example, a video URL with imagePortrait "" is rejected with
        // NO_CREATIVE_RECEIVED_VIDEO and nothing is stored.
        if (TextUtils.isEmpty(video) || TextUtils.isEmpty(imagePortrait) || TextUtils.isEmpty(imageLandscape)) {
            //notify bug tracker
            new BugTracker.Builder(new Exception())
                    .setAdUnit(Rm.AdUnit.INTERSTITIAL)
                    .setMethod("createModelVideo")
                    .setPlacementId(placementId)
                    .build()
                    .notifyError();

            throw new AdNotReceivedException(NO_CREATIVE_RECEIVED_VIDEO);

        } else {
            if (!TextUtils.isEmpty(imageLandscape))
                new DownloadManager(context).downloadAndSaveImage(imageLandscape);
            if (!TextUtils.isEmpty(imagePortrait))
                new DownloadManager(context).downloadAndSaveImage(imagePortrait);
            if (!TextUtils.isEmpty(replayButton))
                new DownloadManager(context).downloadAndSaveImage(replayButton);
            if (!TextUtils.isEmpty(soundOff))
                new DownloadManager(context).downloadAndSaveImage(soundOff);
            if (!TextUtils.isEmpty(soundOn))
                new DownloadManager(context).downloadAndSaveImage(soundOn);
            if (!TextUtils.isEmpty(closeButton))
                new DownloadManager(context).downloadAndSaveImage(closeButton);
            // The video goes through downloadAndSaveVideo, unlike the images above.
            if (!TextUtils.isEmpty(video))
                new DownloadManager(context).downloadAndSaveVideo(video);

            VideoModel model =  new VideoModel(ad, placementId);
            // Stored under the placement id that FullscreenCacheController checks with
            // isVideoLoaded.
            ModelStorage.getInstance().storeVideoModel(placementId, model);

            // The fetch id comes from the built model and is sent with the notification report.
            notificationsResponse(placementId, model.getFetchId());

            return model;
        }
    }

    /**
     * A non-video ad is either HTML or image based. The "html" key decides the branch, so image
     * URLs are ignored when html is present.
     */
    private FullscreenModel createModelFullscreen(JSONObject jsonObject, String placementId) throws AdNotReceivedException {
        JSONObject settings = JSONUtils.getJsonFromJson(jsonObject, "settings");
        JSONObject ad = JSONUtils.getJsonFromJson(jsonObject, "ad");
        // As on the video path, settings are applied even if this ad is rejected below.
        ServerSettings.updateSettings(settings);

        if(ad.has("html")){
            String html = JSONUtils.getStringFromJson(ad, "html");
            String clickHandler = JSONUtils.getStringFromJson(ad, "clickHandler");
            String closeButton = JSONUtils.getStringFromJson(ad, "closeButton");

            //If html is empty, dont store model
            if (TextUtils.isEmpty(html)) {
                //notify bug tracker
                new BugTracker.Builder(new Exception())
                        .setAdUnit(Rm.AdUnit.INTERSTITIAL)
                        .setMethod("createModelFromJsonhtml")
                        .setPlacementId(placementId)
                        .build()
                        .notifyError();
                // An empty html string is rejected even though the key exists.
                throw new AdNotReceivedException(NO_CREATIVE_RECEIVED);

            } else {
                //If there is a close button, download and save it
                if (!TextUtils.isEmpty(closeButton))
                    new DownloadManager(context).downloadAndSaveImage(closeButton);
            }

        }else{
            // Image ads need at least one orientation; an ad with neither html nor image is
            // rejected here.
            String imageLandscape = JSONUtils.getStringFromJson(ad, "imageLandscape");
            // One orientation is enough. For example, imageLandscape "a.png" with imagePortrait ""
            // passes, and only the landscape image is downloaded.
            String imagePortrait = JSONUtils.getStringFromJson(ad, "imagePortrait");
            String closeButton = JSONUtils.getStringFromJson(ad, "closeButton");

            //If both image urls are empty, dont store model
            if (TextUtils.isEmpty(imageLandscape) && TextUtils.isEmpty(imagePortrait)) {
                //notify bug tracker
                new BugTracker.Builder(new Exception())
                        .setAdUnit(Rm.AdUnit.INTERSTITIAL)
                        .setMethod("createModelFromJson2"+imageLandscape+imagePortrait)
                        .setPlacementId(placementId)
                        .build()
                        .notifyError();
                // Reached only when both orientation URLs are empty.
                throw new AdNotReceivedException(NO_CREATIVE_RECEIVED);

            } else {
                //If there is image, download and save it
                if (!TextUtils.isEmpty(imageLandscape))
                    new DownloadManager(context).downloadAndSaveImage(imageLandscape);

                if (!TextUtils.isEmpty(imagePortrait))
                    new DownloadManager(context).downloadAndSaveImage(imagePortrait);

                if (!TextUtils.isEmpty(closeButton))
                    new DownloadManager(context).downloadAndSaveImage(closeButton);
            }
        }

        // Shared by the html and image branches and reached only when neither branch threw.
        FullscreenModel model = new FullscreenModel(ad, placementId);

        // Read back by FullscreenCacheController through isFullscreenLoaded.
        ModelStorage.getInstance().storeFullscreenModel(placementId, model);

        notificationsResponse(placementId, model.getFetchId());

        return model;
    }
}
