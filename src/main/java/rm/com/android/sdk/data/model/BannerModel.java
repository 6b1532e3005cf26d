/*
 * Holds one banner ad read from a server JSON object. The constructor copies the image, html,
 * fetchId, campaignId and clickHandler strings through JSONUtils and keeps the placement id it is
 * given. All fields are final, so an instance never changes after it is built.
 */
package rm.com.android.sdk.data.model;

import org.json.JSONObject;

import rm.com.android.sdk.utils.JSONUtils;

/**
 * Model for banner ad
 */
public final class BannerModel extends AdModel {

	private final String imagePath;
	private final String webviewHtml;
	private final String fetchId;
	private final String campaignId;
	private final String clickHandler;
	private final String placementId;
	
	/**
	 * Both the image and the html keys are read whether or not the other exists, so nothing here
	 * picks one creative over the other.
	 */
	public BannerModel(JSONObject json, String placementId) {
		this.imagePath = JSONUtils.getStringFromJson(json, "image");
		this.webviewHtml = JSONUtils.getStringFromJson(json, "html");
		this.fetchId = JSONUtils.getStringFromJson(json, "fetchId");
		this.campaignId = JSONUtils.getStringFromJson(json, "campaignId");
		this.clickHandler = JSONUtils.getStringFromJson(json, "clickHandler");
		// The placement id comes from the caller, not from the JSON.
		this.placementId = placementId;
	}
	

	public String getImagePath() {
		return imagePath;
	}

	public String getWebviewHtml() {
		return webviewHtml;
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
