/*
 * Turns a fetch response string into a stored rewarded video model. The steps run in order: parse
 * the JSON, apply its "settings" block, require the three main creatives, download every creative
 * that is present, build the model from the "ad" object, store it under the placement id, and
 * report AD_RECEIVED. The Context given to the constructor is used for each download and for that
 * report. Every rejection reaches the caller as AdNotReceivedException.
 */
package rm.com.android.sdk.data.client.rewarded;

import android.content.Context;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import rm.com.android.sdk.Rm;
import rm.com.android.sdk.RmListener;
import rm.com.android.sdk.ServerSettings;
import rm.com.android.sdk.data.client.DownloadManager;
import rm.com.android.sdk.data.client.notification.NotificationsResponseController;
import rm.com.android.sdk.data.model.RewardedVideoModel;
import rm.com.android.sdk.data.utils.ModelStorage;
import rm.com.android.sdk.utils.BugTracker;
import rm.com.android.sdk.utils.Helper;
import rm.com.android.sdk.utils.JSONUtils;
import rm.com.android.sdk.utils.Operation;
import rm.com.android.sdk.utils.exceptions.AdNotReceivedException;

public class RewardedVideoCreator {

    private final String PARSE_JSON_ERROR = "Error parsing response body into JSONObject";
    private final String RESPONSE_NULL = "Fullscreen fetch response cannot be null";
    private final String NO_CREATIVE_RECEIVED = "No image or html was received";
    private final String NO_CREATIVE_RECEIVED_VIDEO = "No video or image was received";

    private Context context;

    public RewardedVideoCreator(final Context context) {
        this.context = context;
    }

    /**
     * An unparseable response, or a JSONException while building the model, becomes
     * AdNotReceivedException here, so the caller gets an error reason.
     */
    public void createAndStoreModel(final String rewardedVideoResponse, final String placementId, final RmListener.Cache listener) throws AdNotReceivedException {

        JSONObject response;
        try {
            response = new JSONObject(rewardedVideoResponse);
        } catch (JSONException e) {
            e.printStackTrace();
            // Only this parse failure is sent to BugTracker. A JSONException thrown later while
            // building the model is only printed.
            new BugTracker.Builder(e).setAdUnit(Rm.AdUnit.REWARDED_VIDEO).setMethod("createAndStoreModel5").setPlacementId(placementId).build().notifyError();
            throw new AdNotReceivedException(PARSE_JSON_ERROR);
        }

        try {
            createRewardedVideoModel(response, placementId);
        } catch (JSONException e) {
            e.printStackTrace();
            throw new AdNotReceivedException(PARSE_JSON_ERROR);
        }
    }

    /**
     * Returns at once, because NotificationsResponseController sends the report on its own thread.
     */
    private void notificationsResponse(String placementId, String fetchId) {
        NotificationsResponseController notificationsResponseController = new NotificationsResponseController();
        notificationsResponseController.report(context, Rm.AdUnit.REWARDED_VIDEO, placementId, fetchId, Operation.AD_RECEIVED);
    }

    private RewardedVideoModel createRewardedVideoModel(JSONObject jsonObject, String placementId) throws AdNotReceivedException, JSONException {
        JSONObject settings = JSONUtils.getJsonFromJson(jsonObject, "settings");
        // Settings are applied before the creatives are checked. A response that is later rejected
        // for missing creatives has still updated ServerSettings.
        ServerSettings.updateSettings(settings);

        JSONObject ad = JSONUtils.getJsonFromJson(jsonObject, "ad");
        String imageLandscape = JSONUtils.getStringFromJson(ad, "imageLandscape");
        String imagePortrait = JSONUtils.getStringFromJson(ad, "imagePortrait");
        String video = JSONUtils.getStringFromJson(ad, "video");

        String replayButton = JSONUtils.getStringFromJson(ad, "replayButton");
        String soundOn = JSONUtils.getStringFromJson(ad, "soundOn");
        String soundOff = JSONUtils.getStringFromJson(ad, "soundOff");
        String closeButton = JSONUtils.getStringFromJson(ad, "closeButton");

        // The video and both images are all required. For example, a response with a video and a
        // portrait image but no landscape image throws "No video or image was received", and
        // nothing is downloaded.
        if (Helper.stringIsNull(video) || Helper.stringIsNull(imagePortrait) || Helper.stringIsNull(imageLandscape)) {
            // There is no caught exception here, so a new Exception is created only to carry the
            // tracking details.
            new BugTracker.Builder(new Exception()).setAdUnit(Rm.AdUnit.REWARDED_VIDEO).setMethod("createModelVideo").setPlacementId(placementId).build().notifyError();
            throw new AdNotReceivedException(NO_CREATIVE_RECEIVED_VIDEO);
        } else {
            if (!Helper.stringIsNull(imageLandscape)) {
                new DownloadManager(context).downloadAndSaveImage(imageLandscape);
            }
            if (!Helper.stringIsNull(imagePortrait)) {
                new DownloadManager(context).downloadAndSaveImage(imagePortrait);
            }
            // The replay, sound and close assets are optional, and each is downloaded only when
            // its URL is present. Every download uses a new DownloadManager.
            if (!Helper.stringIsNull(replayButton)) {
                new DownloadManager(context).downloadAndSaveImage(replayButton);
            }
            if (!Helper.stringIsNull(soundOff)) {
                new DownloadManager(context).downloadAndSaveImage(soundOff);
            }
            if (!Helper.stringIsNull(soundOn)) {
                new DownloadManager(context).downloadAndSaveImage(soundOn);
            }
            if (!Helper.stringIsNull(closeButton)) {
                new DownloadManager(context).downloadAndSaveImage(closeButton);
            }
            if (!Helper.stringIsNull(video)) {
                new DownloadManager(context).downloadAndSaveVideo(video);
            }
        }

        // The model is built from the raw "ad" JSON, and it also supplies the video URL and fetch
        // id used below.
        RewardedVideoModel rewardedVideoModel = new RewardedVideoModel(ad, placementId);

        Log.e("videovideo", rewardedVideoModel.getVideoUrl());

        // Storing the model is what lets RewardedVideoCacheController's isRewardedVideoLoaded
        // check report success.
        ModelStorage.getInstance().storeRewardedVideoModel(placementId, rewardedVideoModel);
        notificationsResponse(placementId, rewardedVideoModel.getFetchId());
        return rewardedVideoModel;
    }

}
