/*
 * Holds a read-only copy of a native ad's display fields, such as title, images, price and rating,
 * for the publisher to render in their own layout. The constructor copies them from a NativeModel
 * once. The publisher then calls reportImpression when the ad is shown and reportClick when it is
 * tapped. Both calls send the kept placement id and fetch id through the SDK's reporting
 * controllers and then call the optional listener.
 */
package rm.com.android.sdk.ads.nativeAd;

import android.app.Activity;
import android.content.Context;

import rm.com.android.sdk.Rm;
import rm.com.android.sdk.RmListener;
import rm.com.android.sdk.data.client.click.ClickController;
import rm.com.android.sdk.data.client.notification.NotificationsResponseController;
import rm.com.android.sdk.data.model.NativeModel;
import rm.com.android.sdk.utils.Operation;

public class RMNativeAdObject {

    private final int ratingUsers;
    private final double price;
    private final double ratingStars;
    private final String callToAction;
    private final String description;
    private final String iconImageUrl;
    private final String mainImageUrl;
    private final String market;
    private final String title;
    private final String clickHandler;
    private final String fetchId;
    private final String placementId;
    private RmListener.Get publisherListener;
    private final String MODEL_NULL = "Couldn't retrieve Native Ad model from storage";

    public RMNativeAdObject(NativeModel nativeModel, String placementId, RmListener.Get publisherListener){
        // A missing model reports failure straight away but still builds the object: numbers are
        // -1 and text fields are null, so a null title marks an object built without data.
        if(nativeModel == null) {
            if(publisherListener != null)
                publisherListener.onRmAdFailed(MODEL_NULL);
            ratingUsers = -1;
            price = -1;
            ratingStars = -1;
            callToAction = null;
            description = null;
            fetchId = null;
            iconImageUrl = null;
            mainImageUrl = null;
            market = null;
            title = null;
            clickHandler = null;
        } else {
            ratingUsers = nativeModel.getRatingUsers();
            price = nativeModel.getPrice();
            ratingStars = nativeModel.getRatingStars();
            callToAction = nativeModel.getCallToAction();
            description = nativeModel.getDescription();
            fetchId = nativeModel.getFetchId();
            iconImageUrl = nativeModel.getIconImageUrl();
            mainImageUrl = nativeModel.getMainImageUrl();
            market = nativeModel.getMarket();
            title = nativeModel.getTitle();
            clickHandler = nativeModel.getClickHandler();
        }
        // Set in both branches, so a failed object can still report and notify.
        this.publisherListener = publisherListener;
        this.placementId = placementId;
    }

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

    public String getDescription() {
        return description;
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

    /**
     * Sends the IMPRESSION notification with the copied fetchId and then calls onRmAdDisplayed.
     * Nothing stops repeat calls, so the caller decides when the ad counts as seen.
     */
    public void reportImpression(Context context){
        new NotificationsResponseController().report(context, Rm.AdUnit.NATIVE, placementId, fetchId, Operation.IMPRESSION);
        if(publisherListener != null) publisherListener.onRmAdDisplayed();
    }

    /**
     * clickHandler and fetchId have no getters and are kept only for this call. ClickController
     * reports the click and opens it, and then the listener hears of the click.
     */
    public void reportClick(Activity activity){
        new ClickController(activity, clickHandler).reportAndOpenClick(Rm.AdUnit.NATIVE, placementId, fetchId);
        if(publisherListener != null) publisherListener.onRmAdClicked();
    }
}
