package rm.com.android.sdk.data.model;

import org.json.JSONObject;

import rm.com.android.sdk.utils.JSONUtils;

/**
 * Model for fullscreen ad
 */
public class FullscreenModel extends AdModel {
	
	private String imagePortraitPath = null;
	private String imageLandscapePath = null;
	private String webviewHtml = null;
	private String fetchId = null;
	private String campaignId;
	private String placementId;
	private String clickHandler = null;
	private String closeButton = null;

	/**
	 * Creates a new fullscreen ad from JSON
	 * @param json json to parse
	 */
	public FullscreenModel(JSONObject json, String placementId) {
		// The "html" variant wins when both "html" and an image are present. Only this
		// branch reads "clickHandler", so image ads keep a null click handler.
		if (json.has("html")) {
			this.clickHandler = JSONUtils.getStringFromJson(json, "clickHandler");
			this.webviewHtml = JSONUtils.getStringFromJson(json, "html");
			this.closeButton = JSONUtils.getStringFromJson(json, "closeButton");
		} else {
			this.imagePortraitPath = JSONUtils.getStringFromJson(json, "imagePortrait");
			this.imageLandscapePath = JSONUtils.getStringFromJson(json, "imageLandscape");
			this.closeButton = JSONUtils.getStringFromJson(json, "closeButton");
		}
		// These are read for every variant.
		this.fetchId = JSONUtils.getStringFromJson(json, "fetchId");
		this.campaignId = JSONUtils.getStringFromJson(json, "campaignId");
		this.placementId = placementId;
	}


	public String getImagePortraitPath() {
		return imagePortraitPath;
	}

	public String getImageLandscapePath() {
		return imageLandscapePath;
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


	public String getCloseButton() {
		return closeButton;
	}
}
