/*
 * Builds the fullscreen interstitial for one placement. It loads the placement's FullscreenModel,
 * picks ad HTML or the portrait, landscape and close images, and asks RMFullscreenView to build
 * the matching layout, sending any failure to the publisher listener. The view then calls back
 * into adDisplayed, the report methods and dismissed, which send notifications, open click targets
 * and forward events to the publisher. getView must run first, because it sets fullscreenModel,
 * and the report methods read that model's fetch id and click handler.
 */
package rm.com.android.sdk.ads.fullscreen;

import android.app.Activity;
import android.graphics.Bitmap;
import android.widget.RelativeLayout;

import rm.com.android.sdk.Interstitial;
import rm.com.android.sdk.Rm;
import rm.com.android.sdk.RmListener;
import rm.com.android.sdk.ads.adUnit.AdPresenter;
import rm.com.android.sdk.data.client.click.ClickController;
import rm.com.android.sdk.data.client.click.ClickWebView;
import rm.com.android.sdk.data.client.notification.NotificationsResponseController;
import rm.com.android.sdk.data.model.FullscreenModel;
import rm.com.android.sdk.utils.Operation;

public class RMFullscreenPresenter extends AdPresenter implements RMFullscreenInterface.Presenter {

    //region Variables
    private Activity activity;
    private RMFullscreenView fullscreenView;
    private String placementId;
    private FullscreenModel fullscreenModel;
    private RmListener.Show publisherListener;

    /**
     * Messages passed to onRmAdFailed, one for each failure path below.
     */
    private final String MODEL_NOT_FOUND = "Couldn't retrieve Fullscreen Model";
    private final String NO_CREATIVE = "No Fullscreen creative found";
    private final String NO_IMAGE = "Couldn't find Fullscreen image";
    private final String WEBVIEW_ERROR = "Error while opening Fullscreen Ad on Webview";
    private final String FAILED_TO_RELOAD = "Failed to reload Fullscreen after click";
    //endregion


    //region Constructor
    public RMFullscreenPresenter(Activity activity, String placementId, RmListener.Show publisherListener) {
        this.activity = activity;
        this.placementId = placementId;
        this.publisherListener = publisherListener;
    }
    //endregion


    //region Impl Presenter
    @Override
    public void init(RMFullscreenView fullscreenView) {
    }
    //endregion

    public RelativeLayout getView(RMFullscreenView v) {

        // Stays null whenever a failure path is taken, so the caller gets no view after the
        // listener has been told about the error.
        RelativeLayout layout = null;

        this.fullscreenView = v;
        // This also stores the view and the model in fields, and the later report and click
        // methods depend on both.
        fullscreenModel = (FullscreenModel) getModel(Rm.AdUnit.INTERSTITIAL, placementId);

        if (fullscreenModel == null) {
            if (publisherListener != null) {
                publisherListener.onRmAdFailed(MODEL_NOT_FOUND);
            }
        } else if (fullscreenModel.getWebviewHtml() != null) {

            String imageClose      = fullscreenModel.getCloseButton();
            Bitmap bitmapClose     = getImage(activity, imageClose);

            layout = fullscreenView.addWebView(fullscreenModel.getWebviewHtml(), placementId, bitmapClose, false);

        } else {

            String portrait = fullscreenModel.getImagePortraitPath();
            String landscape     = fullscreenModel.getImageLandscapePath();
            String imageClose = fullscreenModel.getCloseButton();

            // The model is non-null and the HTML is null in this branch, so this check fires only
            // when both image paths are null. It reports NO_CREATIVE and returns before the image
            // checks run.
            if (modelIsNotValid()) {
                return null;
            }

            // Exactly one missing path, for example a portrait path with no landscape path, ends
            // here with NO_IMAGE rather than NO_CREATIVE.
            if (portrait == null || landscape == null || imageClose == null) {
                adFailedWithError(NO_IMAGE);
            } else {

                Bitmap bitmapPortrait = getImage(activity, portrait);
                Bitmap bitmapLandscape     = getImage(activity, landscape);
                Bitmap bitmapClose        = getImage(activity, imageClose);

                // All three images must decode. If any getImage result is null, the whole ad fails
                // with NO_IMAGE instead of showing a partial layout.
                if (bitmapPortrait != null && bitmapLandscape != null && bitmapClose != null) {
                    layout = fullscreenView.addImageView(bitmapPortrait, bitmapLandscape, bitmapClose);
                } else {
                    adFailedWithError(NO_IMAGE);
                }
            }
        }
        return layout;
    }

    //region RmAd
    public void dismissed() {
        // The publisher is told first. The hosting activity is finished only when it is the SDK's
        // Interstitial activity, so other host activities stay open.
        if (publisherListener != null) {
            publisherListener.onRmAdDismissed();
        }
        if (activity instanceof Interstitial) {
            activity.finish();
        }
    }
    //endregion

    //region Impl fullscreenPresenter
    @Override
    public void reportImpression() {
        // Reads fullscreenModel, so getView must have loaded a model first.
        new NotificationsResponseController().report(activity, Rm.AdUnit.INTERSTITIAL, placementId, fullscreenModel.getFetchId(), Operation.IMPRESSION);
    }

    public void adDisplayed() {
        if (publisherListener != null) {
            publisherListener.onRmAdDisplayed();
        }
    }

    @Override
    public void reportClick() {
        // ClickController reports the click and opens its target. Pressing back inside the click
        // web view dismisses the whole ad.
        new ClickController(activity, fullscreenModel.getClickHandler()).reportAndOpenClick(Rm.AdUnit.INTERSTITIAL, placementId, fullscreenModel.getFetchId(), new ClickWebView.BackListener() {
            @Override
            public void onWebViewBackPressed() {
                dismissed();
            }
        });

        if (publisherListener != null) {
            publisherListener.onRmAdClicked();
        }
    }

    public void reportClickDsp(String url) {
        // The DSP path reports the click notification itself, then tells the publisher, and only
        // then opens the given URL through openClickUrl.
        new NotificationsResponseController().report(activity, Rm.AdUnit.INTERSTITIAL, placementId, fullscreenModel.getFetchId(), Operation.CLICK);

        if (publisherListener != null) {
            publisherListener.onRmAdClicked();
        }

        new ClickController(activity, fullscreenModel.getClickHandler()).openClickUrl(url, placementId, new ClickWebView.BackListener() {
            @Override
            public void onWebViewBackPressed() {
                dismissed();
            }
        });
    }

    @Override
    public void reportError(int errorCode, String description, String failingUrl) {
        // The error code, description and failing URL are not forwarded; the publisher receives
        // only the generic WEBVIEW_ERROR message.
        adFailedWithError(WEBVIEW_ERROR);
    }

    //endregion

    //region Internal Logic
    private boolean modelIsNotValid() {
        if (fullscreenModel == null) {
            adFailedWithError(MODEL_NOT_FOUND);
            return true;
        }

        if (thereIsNoCreative()) {
            adFailedWithError(NO_CREATIVE);
            return true;
        }

        return false;
    }

    private boolean thereIsNoCreative() {
        // True only when all three creative sources are null; any single one present counts as a
        // creative.
        return (fullscreenModel.getImagePortraitPath() == null) &&
                fullscreenModel.getImageLandscapePath() == null &&
                fullscreenModel.getWebviewHtml() == null;
    }

    private void adFailedWithError(String error) {
        if (publisherListener != null) {
            publisherListener.onRmAdFailed(error);
        }
    }
    //endregion
}
