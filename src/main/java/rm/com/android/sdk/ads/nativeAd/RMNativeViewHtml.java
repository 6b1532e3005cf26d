/*
 * Shows an HTML native ad inside a RelativeLayout, sized to a banner aspect ratio. The path that
 * shows an ad is the presenter constructor followed by init(). init sizes the layout and hands
 * itself to RMNativePresenter, which calls back addWebView with the model's HTML. The HTML is
 * loaded only when a layout pass first finds the web view shown, and the ad is reported as
 * displayed at that same moment. Clicks from the web view go to the presenter and then release the
 * view. hide and release detach it on the main thread.
 */
package rm.com.android.sdk.ads.nativeAd;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import rm.com.android.sdk.Rm;
import rm.com.android.sdk.RmListener;
import rm.com.android.sdk.ads.utils.RmWebView;
import rm.com.android.sdk.data.model.NativeModel;
import rm.com.android.sdk.data.utils.ModelStorage;

public class RMNativeViewHtml extends RelativeLayout implements RMNativeInterface.View {

    private final String MODEL_NULL = "Couldn't retrieve Native Ad model from storage";
    private String html;
    private String clickHandler;
    /**
     * These are static, so all instances share them. determineDefaultDimensions rewrites them on
     * every init, and calculateDimensions uses only their ratio: 320:50 on phones, 728:90 on
     * tablets.
     */
    private static float DEFAULT_WIDTH_IN_DIP = 320, DEFAULT_HEIGHT_IN_DIP = 50;
    private RMNativePresenter nativePresenter;
    private View adView;
    private float displayWidth;
    private int width, height;
    private float displayHeight;
    /**
     * init resets both. impressionReported keeps the layout listener from loading the HTML and
     * reporting display more than once per init.
     */
    private boolean impressionReported, adClicked;
    private Activity activity;
    private RMNativeViewHtml rmNativeViewHtml;

    /**
     * This constructor only copies the stored HTML and click handler, and tells the listener when
     * no model is stored. It leaves activity and nativePresenter unset, while init and addWebView
     * use both.
     */
    public RMNativeViewHtml(Activity activity, String placementId, RmListener.Get nativeListener){
        super(activity);

        NativeModel nativeHtmlModel = (NativeModel) ModelStorage.getInstance().getModel(Rm.AdUnit.NATIVE, placementId);

        if(nativeHtmlModel == null) {
            if (nativeListener != null)
                nativeListener.onRmAdFailed(MODEL_NULL);
            html = null;
            clickHandler = null;
        } else {
            html = nativeHtmlModel.getHtml();
            clickHandler = nativeHtmlModel.getClickHandler();
        }
    }

    public RMNativeViewHtml(Activity activity, RMNativePresenter nativePresenter) {
        super(activity);

        this.activity = activity;
        this.nativePresenter = nativePresenter;
    }

    /**
     * Dimensions must be computed before nativePresenter.init, because the presenter may call
     * addWebView at once, and setViewParams there reads width and height.
     */
    public void init(){
        rmNativeViewHtml = this;
        impressionReported = false;
        adClicked = false;
        calculateDimensions();

        nativePresenter.init(this);
    }

    /**
     * Fits the aspect ratio into the first known bound: explicit layout params, then the parent's
     * size, then the screen's shorter side. For example, with layout params of 640x80 on a phone,
     * the width-based height is 50*640/320 = 100, which is more than 80. So height becomes 80 and
     * width becomes 320*80/50 = 512. With 640x200 the result is 640x100.
     */
    private void calculateDimensions() {

        float auxWidth, auxHeight;
        boolean adjusted;

        // Must run first, because it also fills displayWidth and displayHeight, which the screen
        // fallbacks below read.
        determineDefaultDimensions();

        // If there is a defined layout size, we try to use it
        if (getLayoutParams() != null && getLayoutParams().width > 0 && getLayoutParams().height > 0) {

            auxWidth = getLayoutParams().width;
            adjusted = true;
            auxHeight = DEFAULT_HEIGHT_IN_DIP * auxWidth / DEFAULT_WIDTH_IN_DIP;

            if((auxHeight > getLayoutParams().height)) {
                adjusted = false;
                auxHeight = getLayoutParams().height;
            }
            if(!adjusted){
                auxWidth = DEFAULT_WIDTH_IN_DIP * auxHeight / DEFAULT_HEIGHT_IN_DIP;

                width = (int) (auxWidth);
                height = (int) (auxHeight);
            } else {
                width = (int) (auxWidth);
                height = (int) (auxHeight);
            }
        }
        // If there is a defined parent size, we try to fit on it
        else if (getParent() != null) {
            View parentView = (View) getParent();

            // If both parent's height and width are defined, we try to fit on them keeping the default size proportion
            if (parentView.getHeight() > 0 && parentView.getWidth() > 0) {

                auxWidth = parentView.getWidth();
                auxHeight = DEFAULT_HEIGHT_IN_DIP * auxWidth / DEFAULT_WIDTH_IN_DIP;

                adjusted = true;

                if (auxHeight > parentView.getHeight()) {
                    adjusted = false;
                    auxHeight = parentView.getHeight();
                }

                if(!adjusted) {
                    auxWidth = DEFAULT_WIDTH_IN_DIP * auxHeight / DEFAULT_HEIGHT_IN_DIP;

                    width = (int) (auxWidth);
                    height = (int) (auxHeight);
                } else {
                    width = (int) (auxWidth);
                    height = (int) (auxHeight);
                }
            }

            // If only the parent's height or width are defined, we try to fit in the other one keeping the size proportion
            else {

                if(parentView.getWidth() > 0) {
                    auxWidth = parentView.getWidth();
                    // For example, a 480 px wide parent on a phone gives a height of 50*480/320 =
                    // 75.
                    height = (int) (DEFAULT_HEIGHT_IN_DIP * auxWidth/DEFAULT_WIDTH_IN_DIP);
                    width = (int) (auxWidth);
                }
                else if(parentView.getHeight() > 0) {
                    auxHeight = parentView.getHeight();
                    width = (int) (DEFAULT_WIDTH_IN_DIP * auxHeight/DEFAULT_HEIGHT_IN_DIP);
                    height = (int) (auxHeight);
                }
                else {
                    auxWidth = Math.min(displayHeight, displayWidth);
                    width = (int) (auxWidth);
                    height = (int) (DEFAULT_HEIGHT_IN_DIP * auxWidth/DEFAULT_WIDTH_IN_DIP);
                }
            }
        }
        // If there is no defined size, parent is screen
        else {

            auxWidth = Math.min(displayHeight, displayWidth);

            width = (int) (auxWidth);
            height = (int) (DEFAULT_HEIGHT_IN_DIP * auxWidth/DEFAULT_WIDTH_IN_DIP);
        }
    }

    @Override
    public void addImageView(Bitmap image) {}

    @Override
    public void addWebView(String data, final String placementId, boolean reload) {
        this.html = data;

        RmWebView nativeWebView = new RmWebView(activity, this, Rm.AdUnit.BANNER, placementId, reload, new RmWebView.RmWebViewListener() {

            @Override
            public void onRmWebViewClicked(String uri, boolean isHashtagClick, boolean reload) {
                // A hashtag click goes through reportClick; any other URI goes to reportClickDsp.
                // Both release the view afterwards.
                if(isHashtagClick) {
                    onClickListener().onClick(null);
                } else {
                    onClickListenerDsp(uri).onClick(null);
                }
            }

            @Override
            public void onRmWebViewFailed(Integer errorCode, String description, String failingUrl) {
                nativePresenter.reportError(errorCode, description, failingUrl);
            }

            @Override
            public void onRmWebViewClosed() {
                release();
            }
        });

        adView = nativeWebView;

        setViewParams();

        setGravity(RelativeLayout.CENTER_IN_PARENT);
        setPadding(0, 0, 0, 0);

        addView(adView);

        registerVisibilityListener(true);
    }

    /**
     * Wraps the click path in an OnClickListener that is invoked directly with a null view: it
     * reports the click through the presenter and then releases the web view.
     */
    private OnClickListener onClickListener(){
        OnClickListener clicker = new OnClickListener(){
            @Override
            public void onClick(android.view.View v) {
                nativePresenter.reportClick();
                release();
            }
        };
        return clicker;
    }

    private void registerVisibilityListener(final boolean isWebview) {
        ViewTreeObserver viewTreeObserver = adView.getViewTreeObserver();
        if (viewTreeObserver != null) {
            // Runs on every global layout. Once release nulls adView it does nothing, and
            // impressionReported limits the HTML load and adDisplayed to the first pass where
            // adView is shown.
            viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    if (adView != null) {
                        if (adView.isShown() && !impressionReported) {
                            if(isWebview && (adView instanceof WebView))
                                ((WebView)adView).loadDataWithBaseURL(null, html, "text/html", "utf-8", null);

                            impressionReported = true;
                            nativePresenter.adDisplayed();
                        }
                    }
                }
            });
        }
    }

    private void setViewParams() {
        // Keeps the web view horizontally centered
       RelativeLayout.LayoutParams viewParams = new LayoutParams(width, height);
        viewParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        adView.setLayoutParams(viewParams);
    }

    public void hide() {
        hide(false);
    }

    public void release() {
        hide(true);
    }

    /**
     * Clears this layout before addView, so an adView still attached here is detached first. It
     * does nothing after release.
     */
    public void show(){
        if(adView != null) {
            removeAllViews();
            addView(adView);
        }
    }

    /**
     * Posted to the main looper so it can be called from any thread. adView is checked again
     * inside run because a release queued earlier may already have cleared it. On release, adView
     * is cleared only if it still had a parent.
     */
    private void hide(final boolean isRelease) {
        if (adView != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    ViewGroup viewParent = adView != null ? (ViewGroup) adView.getParent() : null;
                    if (viewParent != null) {
                        if(adView != null) {
                            viewParent.removeView(adView);
                        }
                        if (isRelease) {
                            adView = null;
                        }
                    }
                }
            });
        }
    }

    private void determineDefaultDimensions() {

        if(isTablet()) {
            DEFAULT_WIDTH_IN_DIP = 728;
            DEFAULT_HEIGHT_IN_DIP = 90;
        }
        else {
            DEFAULT_WIDTH_IN_DIP = 320;
            DEFAULT_HEIGHT_IN_DIP = 50;
        }
    }
    /**
     * A screen counts as a tablet when its shorter side in dp plus the navigation bar height in dp
     * reaches 600. For example, 1080x1920 px at density 3 with a 144 px bar gives 360 + 48 = 408,
     * so it counts as a phone. The method also stores the display size in pixels.
     */
    private boolean isTablet(){
        DisplayMetrics displayMetrics = new DisplayMetrics();
        displayWidth = activity.getWindowManager().getDefaultDisplay().getWidth();
        displayHeight = activity.getWindowManager().getDefaultDisplay().getHeight();
        activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        return (Math.min(displayWidth / displayMetrics.density, displayHeight / displayMetrics.density) + getBarPixelSize(activity) / displayMetrics.density) >= 600;
    }

    /**
     * Pixel height of the platform's navigation_bar_height dimension, or 0 when getIdentifier
     * finds no such resource.
     */
    private float getBarPixelSize(Context context) {
        Resources resources = context.getResources();
        int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        if (resourceId > 0) {
            return resources.getDimensionPixelSize(resourceId);
        }
        return 0;
    }

    /**
     * Same as onClickListener, but passes the tapped uri to reportClickDsp, which reports the
     * click and opens the uri itself.
     */
    private OnClickListener onClickListenerDsp(final String uri){
        OnClickListener clicker = new OnClickListener(){
            @Override
            public void onClick(android.view.View v) {
                nativePresenter.reportClickDsp(uri);
                release();
            }
        };
        return clicker;
    }

}
