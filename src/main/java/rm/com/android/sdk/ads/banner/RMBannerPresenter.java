/*
 * Drives one banner placement. init pulls the cached BannerModel, validates it, and hands the view
 * either a downloaded bitmap or the HTML creative; otherwise it reports failure through the
 * publisher listener. The view then calls back for impressions, clicks, DSP clicks and web view
 * errors, and each of these reads the model stored by init, so init must run first. Clicks open
 * through ClickController, and a back press in the opened page finishes the host activity when it
 * is an Interstitial. reload re-caches the placement through the Router and then runs the view's
 * init again with reLoad set.
 */
package rm.com.android.sdk.ads.banner;

import android.app.Activity;
import android.graphics.Bitmap;

import rm.com.android.sdk.Interstitial;
import rm.com.android.sdk.Rm;
import rm.com.android.sdk.RmListener;
import rm.com.android.sdk.Router;
import rm.com.android.sdk.ads.adUnit.AdPresenter;
import rm.com.android.sdk.ads.utils.MraidController;
import rm.com.android.sdk.data.client.click.ClickController;
import rm.com.android.sdk.data.client.click.ClickWebView;
import rm.com.android.sdk.data.client.notification.NotificationsResponseController;
import rm.com.android.sdk.data.model.BannerModel;
import rm.com.android.sdk.utils.Operation;

public class RMBannerPresenter extends AdPresenter implements RMBannerInterface.Presenter {

    private final String MODEL_NOT_FOUND = "Couldn't retrieve Banner Model";
    private final String NO_CREATIVE = "No Banner creative found";
    private final String NO_IMAGE = "Couldn't find Banner image";
    private final String WEBVIEW_ERROR = "Error while opening Banner Ad on Webview";
    private final String FAILED_TO_RELOAD = "Failed to reload RMBanner after click";

    private Activity activity;
    private RmListener.Get publisherListener;
    private String placementId;
    private BannerModel bannerModel;
    private MraidController mraidController;
    private RMBannerView mBannerView;

    public RMBannerPresenter(Activity activity, String placementId, RmListener.Get publisherListener) {
        this.activity = activity;
        this.placementId = placementId;
        this.publisherListener = publisherListener;
    }

    @Override
    public void init(RMBannerView view, boolean reLoad) {
        mBannerView = view;
        bannerModel = (BannerModel) getModel(Rm.AdUnit.BANNER, placementId);

        // On a null model, or a model with neither an image path nor HTML, the failure has already
        // been reported to the listener by the time this returns.
        if(modelIsNotValid())
            return;

        // The image path wins when both creatives are present; the HTML is used only when there is
        // no image path.
        if(bannerModel.getImagePath() != null){
            Bitmap image = getImage(activity, bannerModel.getImagePath());
            if(image != null)
                mBannerView.addImageView(image, reLoad);
            else
                adFailedWithError(NO_IMAGE);

        }else if(bannerModel.getWebviewHtml() != null){
            mBannerView.addWebView(bannerModel.getWebviewHtml(), placementId, reLoad);
        }
    }

    @Override
    public void reportImpression() {

        // Reports an IMPRESSION for the fetch id of the model loaded by init.
        new NotificationsResponseController()
                .report(activity, Rm.AdUnit.BANNER, placementId, bannerModel.getFetchId(), Operation.IMPRESSION);
    }
    public void adDisplayed(){

        if (publisherListener != null)
            publisherListener.onRmAdDisplayed();
    }
    public void dismissed() {

        // Only an Interstitial host is closed; a banner embedded in any other activity leaves that
        // activity open.
        if(activity instanceof Interstitial)
            activity.finish();
    }

    @Override
    public void reportClick() {

        ClickController clickController = new ClickController(activity, bannerModel.getClickHandler());
        // ClickController both reports the click and opens it; the publisher listener is notified
        // after this call returns.
        clickController.reportAndOpenClick(Rm.AdUnit.BANNER, placementId, bannerModel.getFetchId(), new ClickWebView.BackListener() {
            @Override
            public void onWebViewBackPressed() {

                RMBannerPresenter.this.dismissed();
            }
        });

        if (publisherListener != null)
            publisherListener.onRmAdClicked();
    }
    /**
     * Unlike reportClick, this sends the CLICK notification directly and tells the listener before
     * the given URL is opened.
     */
    public void reportClickDsp(String url) {

        new NotificationsResponseController().report(activity, Rm.AdUnit.BANNER, placementId, bannerModel
            .getFetchId(), Operation.CLICK);

        if (publisherListener != null)
            publisherListener.onRmAdClicked();

        ClickController clickController = new ClickController(activity, bannerModel.getClickHandler());
        clickController.openClickUrl(url, placementId, new ClickWebView.BackListener() {
            @Override
            public void onWebViewBackPressed() {

               RMBannerPresenter.this.dismissed();
            }
        });
    }

    @Override
    public void reportError(int errorCode, String description, String failingUrl){

        adFailedWithError(WEBVIEW_ERROR);
    }

    public void reload(final RMBannerView view) {

        // On success the view's whole init runs again with reLoad true, recomputing the size and
        // rebuilding the creative; on failure only the listener hears of it.
        Router.getInstance().cache(Rm.AdUnit.BANNER, placementId, new RmListener.Cache() {
            @Override
            public void onRmAdReceived() {

                view.init(true);
            }

            @Override
            public void onRmAdNotReceived(String message) {

                adFailedWithError(FAILED_TO_RELOAD);
            }
        });
    }

    private boolean modelIsNotValid() {
        if (bannerModel == null){
            adFailedWithError(MODEL_NOT_FOUND);
            return true;
        }
        if (thereIsNoCreative()){
            adFailedWithError(NO_CREATIVE);
            return true;
        }

        return false;
    }

    private boolean thereIsNoCreative() {
        return bannerModel.getImagePath() == null && bannerModel.getWebviewHtml() == null;
    }

    private void adFailedWithError(String error) {
        if(publisherListener != null)
            publisherListener.onRmAdFailed(error);
    }
}
