/*
 * Holds a link ad, which has no creative of its own: it keeps only the fetch and campaign ids from
 * the server JSON, how a click is handled, and the placement id given by the caller.
 */
package rm.com.android.sdk.data.model;

import org.json.JSONObject;

import rm.com.android.sdk.utils.JSONUtils;

/**
 * Model for Link ad
 */
public class LinkModel extends AdModel {


    private final String fetchId;
    private final String campaignId;
    private final String clickHandler;
    private final String placementId;


    /**
     * Creates a new Link ad from JSON
     *
     * @param json json to parse
     */
    public LinkModel(JSONObject json, String placementId) {
        this.fetchId = JSONUtils.getStringFromJson(json, "fetchId");
        this.campaignId = JSONUtils.getStringFromJson(json, "campaignId");
        // A missing clickHandler key defaults to "browser"; when the key exists, whatever
        // JSONUtils returns for it is kept with no fallback.
        this.clickHandler = !json.has("clickHandler") ? "browser" : JSONUtils.getStringFromJson(json, "clickHandler");

        this.placementId = placementId;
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

}
