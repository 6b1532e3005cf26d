/*
 * Extends the video ad with pre-roll and post-roll message strings. They are read from the same
 * JSON right after the parent constructor has parsed the shared video fields.
 */
package rm.com.android.sdk.data.model;

import org.json.JSONObject;

import rm.com.android.sdk.utils.JSONUtils;

/**
 * Model for rewarded video ad
 */

public class RewardedVideoModel extends VideoModel {

    private String preRollMessage;
    private String postRollMessage;

    public RewardedVideoModel(JSONObject json, String zone) {
        // The zone argument becomes the parent's placement id.
        super(json, zone);
        preRollMessage = JSONUtils.getStringFromJson(json, "preRollMessage");
        postRollMessage = JSONUtils.getStringFromJson(json, "postRollMessage");
    }

    public String getPreRollMessage() {
        return preRollMessage;
    }

    public String getPostRollMessage() {
        return postRollMessage;
    }

}
