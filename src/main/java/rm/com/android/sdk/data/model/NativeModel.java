/*
 * Holds a native ad whose fields are filled in through setters rather than parsed from JSON in a
 * constructor. Until a setter runs, each field keeps its Java default: strings are null, price and
 * rating stars are 0.0 and rating users is 0. Getters return whatever was last set, and nothing
 * checks ranges or how the fields relate to each other.
 */
package rm.com.android.sdk.data.model;

/**
 * Model for native ad
 */
public class NativeModel extends AdModel{

    private String callToAction;
    private String campaignId;
    private String clickHandler;
    private String description;
    private String fetchId;
    /**
     * The html is stored beside the image URLs, and the model never chooses between them, so both
     * may be set at once.
     */
    private String html;
    private String iconImageUrl;
    private String mainImageUrl;
    private String market;
    private String title;
    /**
     * Stays 0.0 until setPrice is called, so a real zero price looks the same as a price that was
     * never set.
     */
    private double price;
    /**
     * No range is enforced, so a call such as setRatingStars(-1) or setRatingStars(10) is stored
     * as given.
     */
    private double ratingStars;
    /**
     * Stays 0 when never set, which reads the same as a rating with no users.
     */
    private int ratingUsers;

    public int getRatingUsers() {
        return ratingUsers;
    }

    public double getPrice() {
        return price;
    }

    public double getRatingStars() {
        return ratingStars;
    }

    public String getCallToAction() {
        return callToAction;
    }

    public String getCampaignId() {
        return campaignId;
    }

    public String getDescription() {
        return description;
    }

    public String getFetchId() {
        return fetchId;
    }

    public String getIconImageUrl() {
        return iconImageUrl;
    }

    public String getMainImageUrl() {
        return mainImageUrl;
    }

    public String getMarket() {
        return market;
    }

    public String getTitle() {
        return title;
    }

    public String getClickHandler() {
        return clickHandler;
    }

    public String getHtml() {
        return html;
    }

    public void setRatingUsers(int ratingUsers) {
        this.ratingUsers = ratingUsers;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public void setRatingStars(double ratingStars) {
        this.ratingStars = ratingStars;
    }

    public void setCallToAction(String callToAction) {
        this.callToAction = callToAction;
    }

    public void setCampaignId(String campaignId) {
        this.campaignId = campaignId;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setFetchId(String fetchId) {
        this.fetchId = fetchId;
    }

    public void setIconImageUrl(String iconImageUrl) {
        this.iconImageUrl = iconImageUrl;
    }

    public void setMainImageUrl(String mainImageUrl) {
        this.mainImageUrl = mainImageUrl;
    }

    public void setMarket(String market) {
        this.market = market;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setClickHandler(String clickHandler) {
        this.clickHandler = clickHandler;
    }

    public void setHtml(String html) {
        this.html = html;
    }
}
