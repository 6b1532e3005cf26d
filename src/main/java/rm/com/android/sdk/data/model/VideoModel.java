/*
 * Holds a video ad parsed from server JSON. The constructor copies the image, video, colour,
 * button, sound and click strings and the skip time through JSONUtils, keeps the placement id it
 * is given, and builds a VastModel only when the JSON has a nested vast object. The string fields
 * are final and protected, so subclasses such as RewardedVideoModel can read them directly. The
 * skip time and the VAST model are private and are set only while the object is being built.
 */
package rm.com.android.sdk.data.model;

import org.json.JSONObject;

import rm.com.android.sdk.utils.JSONUtils;

/**
 * Model for Video ad
 */
public class VideoModel extends AdModel {

    protected final String placementId;
    protected final String imagePortraitPath;
    protected final String imageLandscapePath;
    protected final String fetchId;
    protected final String campaignId;
    protected final String video;
    /**
     * Read from the JSON key "sliderBackground", not from a key named after the field.
     */
    protected final String backgroundProgressColor;
    /**
     * Read from the JSON key "sliderColor".
     */
    protected final String progressColor;
    protected final String closeButton;
    protected final String replayButton;
    protected final String soundOn;
    protected final String soundOff;
    protected final String clickHandler;
    /**
     * Not final, but only the constructor assigns it; its value is taken as an int straight from
     * JSONUtils without any conversion.
     */
    private int videoSkipTime;
    /**
     * Stays null when the JSON has no vast object, so callers of getVast must check for null
     * before they read any tracking list.
     */
    private VastModel vast;


    /**
     * Creates a new video ad from JSON
     *
     * @param json json to parse
     */
    public VideoModel(JSONObject json, String placementId) {
        videoSkipTime = JSONUtils.getIntFromJson(json, "videoSkipTime");
        this.placementId = placementId;
        this.imagePortraitPath = JSONUtils.getStringFromJson(json, "imagePortrait");
        this.imageLandscapePath = JSONUtils.getStringFromJson(json, "imageLandscape");
        this.fetchId = JSONUtils.getStringFromJson(json, "fetchId");
        this.campaignId = JSONUtils.getStringFromJson(json, "campaignId");
        this.video = JSONUtils.getStringFromJson(json, "video");
        this.backgroundProgressColor = JSONUtils.getStringFromJson(json, "sliderBackground");
        this.progressColor = JSONUtils.getStringFromJson(json, "sliderColor");
        this.closeButton = JSONUtils.getStringFromJson(json, "closeButton");
        this.replayButton = JSONUtils.getStringFromJson(json, "replayButton");
        this.soundOn = JSONUtils.getStringFromJson(json, "soundOn");
        this.soundOff = JSONUtils.getStringFromJson(json, "soundOff");
        this.clickHandler = JSONUtils.getStringFromJson(json, "clickHandler");
        // A null result from getJsonFromJson is the only case that skips building a VastModel; any
        // other object returned, even an empty one, creates one.
        final JSONObject vastJson = JSONUtils.getJsonFromJson(json, "vast");
        if (vastJson != null) {
            vast = new VastModel(vastJson);
        }
    }

    public String getImagePortraitPath() {
        return imagePortraitPath;
    }

    public String getImageLandscapePath() {
        return imageLandscapePath;
    }

    public String getFetchId() {
        return fetchId;
    }

    public String getPlacementId() {
        return placementId;
    }

    public String getClickHandler() {
        return clickHandler;
    }

    public String getCloseButton() {
        return closeButton;
    }

    /**
     * Returns the value read from the JSON key "video".
     */
    public String getVideoUrl() {
        return video;
    }

    public String getProgressColor() {
        return progressColor;
    }

    public String getBackgroundProgressColor() {
        return backgroundProgressColor;
    }

    public String getReplayButton() {
        return replayButton;
    }

    public String getSoundOn() {
        return soundOn;
    }

    public String getSoundOff() {
        return soundOff;
    }

    public int getVideoSkipTime() {
        return videoSkipTime;
    }

    public VastModel getVast() {
        return vast;
    }
}
