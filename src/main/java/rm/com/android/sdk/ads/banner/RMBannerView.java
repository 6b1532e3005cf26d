/*
 * Banner container that sizes itself to the standard banner aspect ratio, asks the presenter for a
 * creative, and shows it as an ImageView or an RmWebView. init computes width and height first, so
 * the child built in addImageView or addWebView gets matching layout params. A one-shot layout
 * listener fires the impression and displayed callbacks the first time the creative is shown, and
 * for HTML it also loads the page at that point. Clicks report through the presenter and release
 * the current child, and they may trigger a reload that runs init again on this same view.
 */
package rm.com.android.sdk.ads.banner;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import rm.com.android.sdk.Rm;
import rm.com.android.sdk.ads.utils.MraidController;
import rm.com.android.sdk.ads.utils.RmWebView;
import rm.com.android.sdk.utils.BugTracker;

public class RMBannerView extends RelativeLayout implements RMBannerInterface.View {

    /**
     * These are mutable statics, overwritten by the tablet check on each size calculation, so they
     * are shared by every banner instance in the process.
     */
    private static float DEFAULT_WIDTH_IN_DIP = 320;
    private static float DEFAULT_HEIGHT_IN_DIP = 50;
    private ViewGroup.LayoutParams layoutParamsBeforeResize;

    private Activity activity;
    private RMBannerPresenter bannerPresenter;
    private float displayWidth;
    private float displayHeight;

    private int width;
    private int height;

    /**
     * init resets this, so each new or reloaded creative reports its impression once.
     */
    private boolean impressionReported;
    private boolean adClicked;
    private WebViewClient webviewNativeListeners;
    private OrientationEventListener orientationEventListener;
    private ViewParent thisParent;
    private RMBannerView bannerView;
    /**
     * The HTML is kept so the page can be loaded only when the web view first becomes visible.
     */
    private String html;
    private int currentOrientation;

    View adView;
    View urlExpandedView;

    public RMBannerView(Activity activity, RMBannerPresenter presenter){
        super(activity);
        this.activity = activity;
        this.bannerPresenter = presenter;
    }
    public RMBannerView(Context context) {
        super(context);
    }

    public void init(boolean reload){

        bannerView = this;
        impressionReported = false;
        adClicked  = false;

        // This must run before the presenter's init, because setViewParams reads width and height
        // when the creative view is built.
        calculateDimensions();

        setBackgroundColor(Color.TRANSPARENT);

        bannerPresenter.init(this, reload);

        currentOrientation = getResources().getConfiguration().orientation;
    }

    @Override
    public void addImageView(Bitmap image, final boolean reLoad){

        adView = new ImageView(activity);
        ((ImageView) adView).setImageBitmap(image);
        setViewParams();
        adView.setOnClickListener(onClickListener(reLoad));
        addView(adView);
        registerVisibilityListener(false);
    }

    @Override
    public void addWebView(final String html, String placementId, final boolean reLoad) {

        this.html = html;

        adView = new RmWebView(activity, this, Rm.AdUnit.BANNER, placementId, reLoad, new RmWebView.RmWebViewListener() {
            @Override
            public void onRmWebViewClicked(String clickUrl, boolean isHashtagClick, boolean reLoad) {

                // A hashtag click takes the normal click path with its reLoad flag; any other
                // click goes to the DSP path, which always reloads.
                if(isHashtagClick) {
                    onClickListener(reLoad).onClick(null);
                }
                else
                    onClickListenerDsp(clickUrl).onClick(null);
            }

            @Override
            public void onRmWebViewFailed(Integer errorCode, String description, String failingUrl){

                // The failure goes both to the publisher listener, through the presenter, and to
                // BugTracker with the error code and failing URL.
                bannerPresenter.reportError(errorCode, description, failingUrl);

                new BugTracker.Builder(new Exception())
                    .setMethod("onrmWebViewFailed : " + errorCode)
                    .setAdUnit(Rm.AdUnit.BANNER)
                    .setUrl(failingUrl)
                    .build()
                    .notifyError();
            }

            @Override
            public void onRmWebViewClosed() {

               // Closing from inside the page detaches and releases the creative without
               // reloading.
               release();
            }

        } );

        setViewParams();

        setGravity(RelativeLayout.CENTER_IN_PARENT);
        setPadding(0, 0, 0, 0);

        addView(adView);

        registerVisibilityListener(true);
    }

    private void registerVisibilityListener(final boolean isWebview){

        if(adView == null)
            return;

        ViewTreeObserver observer = adView.getViewTreeObserver();

        if (observer != null) {
            // The listener removes itself on the first global layout, so visibility is checked
            // only once; if the view is not shown at that moment, no impression is reported for
            // this creative.
            observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // Remove the listener before proceeding
                    adView.getViewTreeObserver().removeGlobalOnLayoutListener(this);

                    // Check view visibility
                    if (adView.isShown() && !impressionReported) {

                        // For HTML the page is loaded here with the MRAID script tag appended, and
                        // this class sends no impression; for images the presenter reports the
                        // impression directly.
                        if (isWebview) {

                            if (adView instanceof WebView) {
                                WebView webView = (WebView) adView;
                                String html = MraidController.appendJSTag(RMBannerView.this.html, "https://assets.example/mraid.js");
                                webView.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
                            }
                        } else
                            bannerPresenter.reportImpression();

                        // Both branches mark the impression as done and tell the publisher that
                        // the ad was displayed.
                        impressionReported = true;
                        bannerPresenter.adDisplayed();
                    }
                }
            });
        }
    }
    private void setViewParams(){

        // The child is centered and gets exactly the computed size; before calculateDimensions
        // runs, both values are zero.
        RelativeLayout.LayoutParams layoutParam = new RelativeLayout.LayoutParams(width, height);
        layoutParam.addRule(RelativeLayout.CENTER_IN_PARENT);
        layoutParam.setMargins(0, 0, 0, 0);
        adView.setLayoutParams(layoutParam);
    }
    /**
     * DSP clicks report, release and always reload, whatever the creative's reLoad flag is.
     */
    private OnClickListener onClickListenerDsp(final String clickUrl) {
        OnClickListener result = new OnClickListener() {
            @Override
            public void onClick(View v) {
                bannerPresenter.reportClickDsp(clickUrl);

                release();
                bannerPresenter.reload(bannerView);
            }
        };
        return result;
    }
    /**
     * Release comes before reload so the old child is detached first; without reLoad, the banner
     * stays empty after the click.
     */
    private OnClickListener onClickListener(final boolean reLoad) {
        OnClickListener result = new OnClickListener() {
            @Override
            public void onClick(View v) {

                bannerPresenter.reportClick();

                RMBannerView.this.release();
                if (reLoad) {
                    bannerPresenter.reload(bannerView);
                }
            }
        };
        return result;
    }

    /**
     * Re-attaches the current creative after hide; it does nothing once a release has cleared it.
     */
    public void show(){

        if(adView != null){
            this.removeAllViews();
            addView(adView);
        }
    }

    public void hide(){
        hide(false);
    }

    public void release(){
        hide(true);
    }

    /**
     * Children are removed at once. Removing the old creative from any other parent, and clearing
     * adView on release, are posted to the main looper, so they run after the current message. A
     * creative added in between is kept because of the identity check.
     */
    private void hide(final boolean release) {

        removeAllViews();
        if(adView != null){
            final View hiddenView = adView;
            Handler mainHandler = new Handler(Looper.getMainLooper());
            Runnable myRunnable = new Runnable() {
                @Override
                public void run() {
                    ViewGroup vg = (ViewGroup) (hiddenView.getParent());
                    if(vg != null) {
                        vg.removeView(hiddenView);
                    }
                    // Cleared even when removeAllViews already detached it, unless a new creative
                    // has replaced it.
                    if(release && adView == hiddenView)
                        adView = null;

                }
            };
            mainHandler.post(myRunnable);

        }
    }

    private void calculateDimensions() {

        // DIMENSIONS
        determineDefaultDimensions();

        // Explicit positive layout sizes come first: the ratio is fitted to the width, then to the
        // height if the result is too tall. With the 320 by 50 ratio, 640 by 200 gives 640 by 100,
        // while 640 by 80 gives 512 by 80.
        if (getLayoutParams() != null && getLayoutParams().width > 0 && getLayoutParams().height > 0) {

            float width = getLayoutParams().width;
            float height = (DEFAULT_HEIGHT_IN_DIP * width) / DEFAULT_WIDTH_IN_DIP;

            if (height > getLayoutParams().height) {
                height = getLayoutParams().height;
                width = (DEFAULT_WIDTH_IN_DIP * height)	/ DEFAULT_HEIGHT_IN_DIP;
            }
            this.width = (int) width;
            this.height = (int) height;
        } else {
            // Next, the parent's measured size is used in the same way; if only one side is known,
            // the other follows from the ratio.
            if (getParent() != null) {
                View parent = (View)getParent();
                if (parent.getHeight() > 0 && parent.getWidth() > 0) {
                    float width = parent.getWidth();
                    float height = (DEFAULT_HEIGHT_IN_DIP * width) / DEFAULT_WIDTH_IN_DIP;
                    if (height > parent.getHeight()) {
                        height = parent.getHeight();
                        width = (DEFAULT_WIDTH_IN_DIP * height) / DEFAULT_HEIGHT_IN_DIP;
                    }
                    this.width = (int) width;
                    this.height = (int) height;
                } else if (parent.getWidth() > 0) {
                    float width = parent.getWidth();
                    this.height = (int) ((DEFAULT_HEIGHT_IN_DIP * width) / DEFAULT_WIDTH_IN_DIP);
                    this.width =  (int) width;
                } else if (parent.getHeight() > 0) {
                    float height = parent.getHeight();
                    this.width = (int) ((DEFAULT_WIDTH_IN_DIP * height) / DEFAULT_HEIGHT_IN_DIP);
                    this.height = (int) height;
                } else {
                    // With no usable size, the banner spans the shorter screen side. A 1080 by
                    // 1920 display gives 1080 wide and, with the phone ratio, 168 high after
                    // truncation.
                    float minimumDimension = Math.min(displayHeight, displayWidth);
                    this.width = (int) minimumDimension;
                    this.height = (int) ((DEFAULT_HEIGHT_IN_DIP * minimumDimension) / DEFAULT_WIDTH_IN_DIP);
                }
            } else {
                float minimumDimension = Math.min(displayHeight, displayWidth);
                this.width = (int) minimumDimension;
                this.height = (int) ((DEFAULT_HEIGHT_IN_DIP * minimumDimension) / DEFAULT_WIDTH_IN_DIP);
            }
        }
    }

    private void determineDefaultDimensions(){
        // Tablets use a 728 by 90 ratio and phones use 320 by 50.
        if (isTablet()) {
            DEFAULT_WIDTH_IN_DIP = 728;
            DEFAULT_HEIGHT_IN_DIP = 90;
        } else {
            DEFAULT_WIDTH_IN_DIP = 320;
            DEFAULT_HEIGHT_IN_DIP = 50;
        }
    }
    /**
     * This also refreshes displayWidth and displayHeight, which the screen-based fallback sizing
     * relies on.
     */
    private boolean isTablet(){

        updateDisplaySize();

        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);

        // The smaller screen side in dp, plus the navigation bar height in dp, must reach 600. For
        // example, 1200 by 1920 pixels at density 2 is 600 dp, so it counts as a tablet even
        // without a bar.
        float smallestScreenWidth = Math.min(displayWidth / metrics.density, displayHeight / metrics.density);

        float barHeight = getBarPixelSize(activity);

        float sw = smallestScreenWidth + barHeight / metrics.density;

        return (sw >= 600);
    }
    private void updateDisplaySize(){
        displayWidth = activity.getWindowManager().getDefaultDisplay().getWidth();
        displayHeight = activity.getWindowManager().getDefaultDisplay().getHeight();
    }
    private float getBarPixelSize(Context context) {

        Resources resources = context.getResources();
        // Looks up the platform's navigation_bar_height dimension and returns 0 when the resource
        // id is not found.
        int id = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        return id > 0 ? resources.getDimensionPixelSize(id) : 0;
    }
}
