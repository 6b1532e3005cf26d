/*
 * Hosts the fullscreen ad as a RelativeLayout: either an ImageView showing the portrait or
 * landscape bitmap, or an RmWebView loading the ad HTML, each with a close button in the top-right
 * corner. Clicks, close taps and web-view failures go to RMFullscreenPresenter. A global-layout
 * listener fires once, when the ad view is first shown: it loads the HTML for web ads or reports
 * an impression for image ads, then signals adDisplayed. Because the html field is set only by
 * addWebView, fullscreenImageOrientation rebuilds only image ads on rotation.
 */
package rm.com.android.sdk.ads.fullscreen;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import rm.com.android.sdk.Interstitial;
import rm.com.android.sdk.Rm;
import rm.com.android.sdk.ads.utils.RmWebView;
import rm.com.android.sdk.utils.BugTracker;
import rm.com.android.sdk.utils.Helper;

public class RMFullscreenView extends RelativeLayout {
    /**
     * The bitmaps are kept so that fullscreenImageOrientation can rebuild the image for a new
     * orientation.
     */
    Bitmap portraitBitmap;
    Bitmap landscapeBitmap;
    Bitmap closeButtonBitmap;
    private Activity activity;
    private RMFullscreenPresenter fullscreenPresenter;
    public int buttonSize;
    public RelativeLayout.LayoutParams closeLayoutParams;
    public RelativeLayout.LayoutParams frameLayoutParams;
    /**
     * The current ad view, replaced on every image rebuild. release and the visibility listener
     * both read it.
     */
    private View adView;
    /**
     * ARGB value: alpha 0xDD is 221 of 255, so the backdrop is black at about 87% opacity.
     */
    private static final int BACKGROUND_COLOR = 0xDD000000;
    private String html;
    /**
     * impressionReported makes the display callback fire once, and it is never reset.
     */
    private boolean adClicked, impressionReported;

    public RMFullscreenView(Activity context, RMFullscreenPresenter presenter) {
        super(context);
        this.activity = context;
        this.fullscreenPresenter = presenter;
    }

    /**
     * Leaves activity and fullscreenPresenter unset, and the add methods and click handlers use
     * both.
     */
    public RMFullscreenView(Context context) {
        super(context);
    }

    /**
     * html is null unless addWebView ran earlier, so the image branch of
     * fullscreenImageOrientation builds the layout.
     */
    public RelativeLayout addImageView(Bitmap portraitBitmap, Bitmap landscapeBitmap, Bitmap closeButtonBitmap) {
        this.portraitBitmap = portraitBitmap;
        this.landscapeBitmap = landscapeBitmap;
        this.closeButtonBitmap = closeButtonBitmap;

        fullscreenImageOrientation();
        return this;
    }

    public RelativeLayout addWebView(String html, String placementId, Bitmap closeButtonBitmap, boolean reLoad) {
        this.html = html;
        // Hashtag clicks take the normal click-reporting path. Every other click takes the DSP
        // path with the clicked URL. The reload flag passed to the callback is not used.
        adView = new RmWebView(activity, this, Rm.AdUnit.INTERSTITIAL, placementId, reLoad, new RmWebView.RmWebViewListener() {
            @Override
            public void onRmWebViewClicked(String url, boolean isHashtagClick, boolean reload) {
                if (isHashtagClick) {
                    onClickListener().onClick(null);
                } else {
                    onClickListenerDsp(url).onClick(null);
                }
            }

            @Override
            public void onRmWebViewFailed(Integer errorCode, String description, String failingUrl) {
                // The presenter reports the failure to the publisher first, then the failure is
                // sent to BugTracker with the code and URL.
                fullscreenPresenter.reportError(errorCode, description, failingUrl);
                new BugTracker.Builder(new Exception())
                        .setMethod("onrmWebViewFailed " + errorCode)
                        .setAdUnit(Rm.AdUnit.INTERSTITIAL)
                        .setUrl(failingUrl)
                        .build()
                        .notifyError();
            }

            @Override
            public void onRmWebViewClosed() {
                if (fullscreenPresenter != null) {
                    fullscreenPresenter.dismissed();
                }
                if (activity instanceof Interstitial) {
                    activity.finish();
                }
            }
        });

        // Order matters: the layout params are set before the view is added, and the close button
        // is added last so that, as a later child, it draws above the ad.
        setViewParams();
        bringToFront();
        addView(adView);
        addCloseButton(closeButtonBitmap);
        // true defers loading the HTML until the web view is actually shown.
        registerVisibilityListener(true);
        return this;
    }

    private void setViewParams() {
        RelativeLayout.LayoutParams viewParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        );
        viewParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        adView.setLayoutParams(viewParams);
    }

    private OnClickListener onClickListener() {
        OnClickListener clicker = new OnClickListener() {
            @Override
            public void onClick(View v) {
                fullscreenPresenter.reportClick();
                // After a click the ad view is removed from its parent; the close button stays.
                release();
            }
        };
        return clicker;
    }

    private OnClickListener onClickListenerDsp(final String url) {
        OnClickListener clicker = new OnClickListener() {
            @Override
            public void onClick(View v) {
                fullscreenPresenter.reportClickDsp(url);
                release();
            }
        };
        return clicker;
    }

    public void release() {
        if (adView != null) {
            // The removal is posted to the main looper so it runs on the UI thread whatever thread
            // calls release. adView is read again when the task runs.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    ViewGroup viewParent = (ViewGroup) adView.getParent();
                    if (viewParent != null && adView != null) {
                        viewParent.removeView(adView);
                    }
                }
            });
        }
    }

    public void fullscreenImageOrientation() {

        // Runs only for image ads, so a rotation never rebuilds a web ad.
        if (html == null || html.isEmpty()) {
            // Clearing all children first drops the old image and close button, so repeated
            // rotations don't stack views.
            removeAllViews();
            setBackgroundColor(BACKGROUND_COLOR);
            setGravity(Gravity.TOP);

            adView = new ImageView(activity);
            ((ImageView) adView).setScaleType(ImageView.ScaleType.FIT_XY);
            adView.setOnClickListener(onClickListener());

            final int orient = getResources().getConfiguration().orientation;
            // Orientation values other than portrait and landscape fall through, leaving the
            // ImageView without a bitmap.
            switch (orient) {
                case Configuration.ORIENTATION_PORTRAIT:
                    ((ImageView) adView).setImageBitmap(portraitBitmap);
                    break;
                case Configuration.ORIENTATION_LANDSCAPE:
                    ((ImageView) adView).setImageBitmap(landscapeBitmap);
                    break;
            }

            frameLayoutParams = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
            );

            addView(adView, frameLayoutParams);
            bringToFront();
            addCloseButton(closeButtonBitmap);
            // A new listener is registered on each rebuild, but impressionReported stays true
            // after the first display, so a rotation reports no second impression.
            registerVisibilityListener(false);
        }
    }

    private void addCloseButton(Bitmap closeButtonBitmap) {
        final ImageView closeButton = new ImageView(activity);
        closeButton.setImageBitmap(closeButtonBitmap);
        closeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (fullscreenPresenter != null) {
                    fullscreenPresenter.dismissed();
                }
                if (activity instanceof Interstitial) {
                    activity.finish();
                }
            }
        });

        // The size is converted from dip to pixels, so the button is the same physical size on
        // every screen density; the same padding is used for the right and top margins.
        buttonSize = Helper.dipToPixels(activity, Helper.CLOSE_BUTTON_SIZE_IN_DIP);
        closeLayoutParams = new RelativeLayout.LayoutParams(buttonSize, buttonSize);
        final int padding = Helper.dipToPixels(activity, Helper.CLOSE_BUTTON_PADDING);
        closeLayoutParams.rightMargin = padding;
        closeLayoutParams.topMargin = padding;
        closeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        closeLayoutParams.addRule(RelativeLayout.ALIGN_TOP);
        addView(closeButton, closeLayoutParams);
    }

    private void registerVisibilityListener(final boolean isWebview) {
        final ViewTreeObserver viewTreeObserver = adView.getViewTreeObserver();
        if (viewTreeObserver != null) {
            viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // onGlobalLayout runs on every layout pass, and this guard lets the work
                    // happen only once, on the first pass where the view is visible.
                    if (adView != null && adView.isShown() && !impressionReported) {

                        // Web ads load their HTML at first display instead of reporting an
                        // impression here.
                        if (isWebview) {
                            ((WebView) adView).loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
                        } else {
                            fullscreenPresenter.reportImpression();
                        }

                        impressionReported = true;
                        fullscreenPresenter.adDisplayed();
                    }
                }
            });
        }
    }
}
