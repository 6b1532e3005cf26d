/*
 * Drives a native ad for one placement from the stored NativeModel. There are two entry paths:
 * init(view) pushes the model's HTML into an RMNativeViewHtml, and init() returns an
 * RMNativeAdObject for custom rendering. Both paths check the model first and tell the publisher
 * listener on failure. The report methods read nativeModel, so one of the init methods must have
 * found a model before they are called.
 */
package rm.com.android.sdk.ads.nativeAd;

import android.app.Activity;

import rm.com.android.sdk.Rm;
import rm.com.android.sdk.RmListener;
import rm.com.android.sdk.ads.adUnit.AdPresenter;
import rm.com.android.sdk.data.client.click.ClickController;
import rm.com.android.sdk.data.client.notification.NotificationsResponseController;
import rm.com.android.sdk.data.model.NativeModel;
import rm.com.android.sdk.utils.Operation;
import rm.com.android.sdk.utils.TimeTracker;
import rm.com.android.sdk.utils.TimeTypes;

public class RMNativePresenter extends AdPresenter implements RMNativeInterface.Presenter {

    private RMNativeViewHtml rmNativeViewHtml;

    private final String MODEL_NOT_FOUND = "Native't retrieve Native Model";
    private final String NO_CREATIVE = "No Native creative found";
    private final String NO_IMAGE = "Couldn't find Native image";
    private final String WEBVIEW_ERROR = "Error while opening Native Ad on Webview";
    private final String FAILED_TO_RELOAD = "Failed to reload Native after click";
    private RmListener.Get publisherListener;
    private NativeModel nativeModel;
    private Activity activity;
    String placementId;
    public RMNativePresenter(Activity activity, String placementId, RmListener.Get nativeListener){
        this.activity = activity;
        this.placementId = placementId;
        publisherListener = nativeListener;
    }

    @Override
    public void init(RMNativeViewHtml rmNativeViewHtml){
        this.rmNativeViewHtml = rmNativeViewHtml;
        // getModel is inherited from AdPresenter and returns null when nothing is stored for the
        // placement.
        nativeModel = (NativeModel) getModel(Rm.AdUnit.NATIVE, placementId);

        // A valid model with a main image but no HTML passes the check yet adds nothing to the
        // view.
        if(!modelIsNotValid()) {
            if (nativeModel.getHtml() != null) {
                rmNativeViewHtml.addWebView(nativeModel.getHtml(), placementId, false);
            }
        }
    }

    /**
     * Path used by RMNativeView. It returns null only after modelIsNotValid has already told the
     * listener why.
     */
    public RMNativeAdObject init(){
        nativeModel = (NativeModel) getModel(Rm.AdUnit.NATIVE, placementId);

        return modelIsNotValid() ? null : new RMNativeAdObject(nativeModel, placementId, publisherListener);
    }

    /**
     * A model is valid when it exists and has either HTML or a main image URL. Only the first
     * failing check is reported, so each invalid init sends exactly one onRmAdFailed.
     */
    private boolean modelIsNotValid(){
        boolean modelIsNotValid = false;

        if(nativeModel == null) {                // If there is no Native model
            adFailedWithError(MODEL_NOT_FOUND);
            modelIsNotValid = true;
        } else if(thereIsNoCreative()){          // If there is no Native creative
            adFailedWithError(NO_CREATIVE);
            modelIsNotValid = true;
        }

        return modelIsNotValid;
    }

    private boolean thereIsNoCreative(){
        return nativeModel.getHtml() == null && nativeModel.getMainImageUrl() == null;
    }

    private void adFailedWithError(String error){
        if(publisherListener != null) publisherListener.onRmAdFailed(error);
    }

    @Override
    public void reportImpression(){
        // Dereferences nativeModel without a check, so an init that found a model must come first.
        new NotificationsResponseController().report(activity, Rm.AdUnit.NATIVE, placementId, nativeModel.getFetchId(), Operation.IMPRESSION);
    }

    public void adDisplayed(){
        if(publisherListener != null) publisherListener.onRmAdDisplayed();
    }

    @Override
    public void reportClick(){
        // Stores the click time under T8 before the click is reported and opened.
        TimeTracker.setTime(Rm.AdUnit.NATIVE, placementId, TimeTypes.T8, System.currentTimeMillis());
        new ClickController(activity, nativeModel.getClickHandler()).reportAndOpenClick(Rm.AdUnit.NATIVE, placementId, nativeModel.getFetchId());
        if(publisherListener != null) publisherListener.onRmAdClicked();
    }

    @Override
    public void reportError(int errorCode, String description, String failingUrl) {

    }

    /**
     * Unlike reportClick, this sends the CLICK notification itself and then opens the tapped uri
     * through openClickUrl instead of reportAndOpenClick.
     */
    public void reportClickDsp(final String uri){
        new NotificationsResponseController().report(activity, Rm.AdUnit.NATIVE, placementId, nativeModel.getFetchId(), Operation.CLICK);
        if(publisherListener != null) publisherListener.onRmAdClicked();
        new ClickController(activity, nativeModel.getClickHandler()).openClickUrl(uri, placementId);
    }

}
