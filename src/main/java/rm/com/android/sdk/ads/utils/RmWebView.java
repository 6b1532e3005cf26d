package rm.com.android.sdk.ads.utils;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.SensorManager;
import android.net.Uri;
import android.net.http.SslError;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.HttpAuthHandler;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import rm.com.android.sdk.Rm;
import rm.com.android.sdk.data.client.DownloadManager;
import rm.com.android.sdk.data.context.jsons.DeviceInformation;
import rm.com.android.sdk.utils.BugTracker;
import rm.com.android.sdk.utils.DebugLog;
import rm.com.android.sdk.utils.Helper;
import rm.com.android.sdk.utils.RMLog;
import rm.com.android.sdk.utils.TimeTracker;
import rm.com.android.sdk.utils.TimeTypes;

/**
 * Moves from NORMAL to EXPANDED, RESIZED or EXPANDED_TO_URL through the MRAID callbacks. It comes
 * back to NORMAL through mraidReturnFromExpand or mraidReturnFromResize, which need the saved
 * pre-change layout that every expand or resize records first.
 */
public class RmWebView extends WebView {

    /**
     * Used to tag timings and bug reports, and to decide whether the back key collapses the ad
     * (only BANNER does).
     */
    private final Rm.AdUnit mAdUnit;
    /**
     * Null when the ad unit's camel-case name matches neither "banner" nor "fullscreen";
     * onPageFinished then sends no ready event.
     */
    private final PlacementType placementType;
    private Activity mActivity;
    /**
     * Last visibility sent to the creative, so onVisibilityChanged fires an event only on a real
     * change.
     */
    private boolean mIsVisible;
    /**
     * At most one page download runs at a time; expandToUrl starts a new one only when this is
     * null or FINISHED.
     */
    private DownloadManager.HTMLPageDownloader mHtmlPageDownloader;
    /**
     * Sent as the state in the ready event: "default" from the short constructor, "expanded" for a
     * view built by expandToUrl.
     */
    private String mInitialState;
    private State mState;
    /**
     * Set by the creative's useCustomClose command. While true, no built-in close button is added
     * on later expansions, whatever the per-call flag says.
     */
    private boolean mShouldUseCustomCloseButton;
    /**
     * Appears only as a case label in onReceivedSslError, where it gives the same code, -1, as the
     * default branch.
     */
    private final int ERROR = 1234;
    /**
     * The activity's requested orientation before the first forced change. Null means nothing is
     * saved, so changeOrientation saves the next one and setOrientation(-1, true) has nothing to
     * restore.
     */
    private Integer previousOrientation;
    /**
     * Holds only the most recently created button, whether from expand, expandToUrl or resize.
     */
    private ImageView closeButton;
    /**
     * True until a resize records the pre-resize size. It is set back to true when a resize is
     * rejected or the ad returns, so the next resize records the size again.
     */
    private boolean isFirstResize = true;
    private ExpandToUrlWebViewListener mExpandToUrlWebViewListener;
    /**
     * Restored onto this view on return, and its width and height are the size reported in the
     * size-changed event that follows.
     */
    private ViewGroup.LayoutParams layoutParamsBeforeResize;
    /**
     * The child view built by expandToUrl. While it is non-null, mraidReturnFromExpand removes the
     * child instead of moving this view.
     */
    private RmWebView urlExpandedView;
    /**
     * Width of the default display in pixels, refreshed by updateDisplaySize on construction, on
     * expand and on orientation changes.
     */
    private float displayWidth;
    private float displayHeight;
    /**
     * The container this view goes back into when it returns from EXPANDED or RESIZED.
     */
    private final ViewGroup mParentView;
    /**
     * Captured once at construction and requested again whenever the ad returns to NORMAL.
     */
    private final int appOrientation;
    private ViewParent previousParent;
    /**
     * Set on the first non-MRAID navigation, so later links in the page are not reported again.
     */
    private boolean adClicked;
    /**
     * Created by each in-place expand and disabled on return.
     */
    private OrientationEventListener orientationEventListener;
    /**
     * The configuration orientation recorded by fireScreenSizeChangedEvent. It starts at 0, which
     * matches no configured orientation, so the first sensor callback after an expand fires the
     * size events.
     */
    private int currentOrientation;
    private final RmWebViewListener mWebViewListener;
    private String mPlacementId;

    /**
     * The reload flag is only forwarded to the listener with the first click.
     * expandToUrlWebViewListener is non-null only for the child built by expandToUrl, and its
     * presence makes close requests go to the parent.
     */
    @SuppressLint("SetJavaScriptEnabled")
    public RmWebView(final Activity context, ViewGroup viewGroup, Rm.AdUnit adUnit, String
            initialState, State state, final String placementId, ExpandToUrlWebViewListener
                             expandToUrlWebViewListener, final boolean reload, RmWebViewListener
                             webViewListener) {

        super(context);

        mWebViewListener = webViewListener;
        placementType = PlacementType.fromAdUnit(adUnit.toCamelCase());
        mAdUnit = adUnit;
        mActivity = context;
        mInitialState = initialState;
        mIsVisible = getVisibility() == View.VISIBLE;
        mState = state;
        mParentView = viewGroup;
        mPlacementId = placementId;
        mExpandToUrlWebViewListener = expandToUrlWebViewListener;
        // Read before anything can force a new orientation, so returns restore the app's own
        // setting.
        appOrientation = context.getRequestedOrientation();

        this.setScrollContainer(false);
        this.setHorizontalScrollBarEnabled(false);
        this.setVerticalScrollBarEnabled(false);

        getSettings().setJavaScriptEnabled(true);

        getSettings().setDomStorageEnabled(true);

        getSettings().setLoadsImagesAutomatically(true);

        getSettings().setJavaScriptCanOpenWindowsAutomatically(true);

        getSettings().setSaveFormData(false);

        getSettings().setSavePassword(false);

        // File and content access and cross-origin file URL access are turned off, so the page
        // cannot read local files through these settings.
        getSettings().setAllowFileAccess(false);

        // Remote WebView debugging is switched on only when the host app is built debuggable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                && (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            WebView.setWebContentsDebuggingEnabled(true);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            getSettings().setAllowContentAccess(false);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            getSettings().setAllowFileAccessFromFileURLs(false);
            getSettings().setAllowUniversalAccessFromFileURLs(false);
        }

        // Filled before the page loads so that the ready event in onPageFinished carries the
        // screen size.
        updateDisplaySize();
        setWebChromeClient(new WebChromeClient());

        setWebViewClient(new WebViewClient() {
            @Override
            public void onLoadResource(WebView view, String url) {
                DebugLog.debugLog("onLoadResource" + url);
                super.onLoadResource(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Records the page-start time as T6 for this ad unit and placement.
                TimeTracker.setTime(mAdUnit, placementId, TimeTypes.T6, System.currentTimeMillis());
                DebugLog.debugLog("onPageStarted" + url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, final String url) {
                DebugLog.debugLog("shouldOverrideUrlLoading" + url);

                // Always returns true, so the WebView never navigates by itself. MRAID commands
                // are run, and only the first other URL becomes a click.
                if (url.startsWith("mraid://")) {
                    handleMraidCommand(url);
                } else if (!adClicked) {
                    adClicked = true;
                    mWebViewListener.onRmWebViewClicked(url, isRmGifWebview(url), reload);
                    TimeTracker.setTime(mAdUnit, placementId, TimeTypes.T8, System.currentTimeMillis());
                }
                return true;
            }

            // On API 23 and later this variant reports error code 0 with the error's text and the
            // failing request's URL.
            @TargetApi(android.os.Build.VERSION_CODES.M)
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError
                    error) {
                DebugLog.debugLog("onReceivedError" + error.toString());
                super.onReceivedError(view, request, error);
                mWebViewListener.onRmWebViewFailed(0, error.toString(), request.getUrl().toString());
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
            {
                DebugLog.debugLog("onReceivedError" + description);
                mWebViewListener.onRmWebViewFailed(errorCode, description, failingUrl);
            }

            @Override
            public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host,
                                                  String realm) {
                DebugLog.debugLog("onReceivedHttpAuthRequest" + host);
                super.onReceivedHttpAuthRequest(view, handler, host, realm);
            }

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                DebugLog.debugLog("onReceivedHttpError" + errorResponse.toString());
                super.onReceivedHttpError(view, request, errorResponse);
            }

            // Every branch cancels the handler, so the page does not load past a certificate
            // error. The switch only picks the code written into the bug report: 0 to 3 for date,
            // expiry, host mismatch and invalid, and -1 otherwise.
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                int errorCode;
                switch (error.getPrimaryError()) {
                    case SslError.SSL_DATE_INVALID:
                        errorCode = 0;
                        handler.cancel();
                        break;
                    case SslError.SSL_EXPIRED:
                        errorCode = 1;
                        handler.cancel();
                        break;
                    case SslError.SSL_IDMISMATCH:
                        errorCode = 2;
                        handler.cancel();
                        break;
                    case SslError.SSL_INVALID:
                        errorCode = 3;
                        handler.cancel();
                        break;
                    case ERROR:
                        errorCode = -1;
                        handler.cancel();
                        break;
                    default:
                        errorCode = -1;
                        handler.cancel();
                        break;
                }
                // The report wraps a new Exception only to carry the method text, which holds the
                // code and the SslError's text, together with the current page URL.
                new BugTracker
                        .Builder(new Exception())
                        .setMethod("onReceivedSslError:"+errorCode+" "+error)
                        .setAdUnit(mAdUnit)
                        .setUrl(view.getUrl())
                        .build()
                        .notifyError();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                DebugLog.debugLog("onPageFinished" + url);
                // Screen position in pixels of this view's top-left corner, sent as the ad's x and
                // y.
                final int[] locationCoordinates = getLocationCoordinates(RmWebView.this);

                if (RmWebView.this.placementType != null) {

                    // The placement is sent as "inline" or "interstitial", taken from the enum
                    // constant's name. All sizes are converted to dp in fireMraidReadyEvent.
                    fireMraidReadyEvent(
                            mInitialState,
                            RmWebView.this.placementType.toString().toLowerCase(),
                            (int) displayWidth,
                            (int) displayHeight,
                            view.getWidth(),
                            view.getHeight(),
                            locationCoordinates[0],
                            locationCoordinates[1]
                    );
                }
                // T7 marks the page-finished time, after the ready event is sent.
                TimeTracker.setTime(mAdUnit, placementId, TimeTypes.T7, System.currentTimeMillis());
            }
        });
    }

    public RmWebView(Activity context, ViewGroup viewGroup, Rm.AdUnit adUnit, String placementId,boolean reload, RmWebViewListener webViewListener) {
        // For an inline ad that starts in the default state and is not the child of an
        // expand-to-URL.
        this(context, viewGroup, adUnit, "default", State.NORMAL, placementId, null,reload,webViewListener);
    }

    /**
     *
     * @param url URL to check
     * @return boolean value, true if rm gif else false
     */
    private boolean isRmGifWebview(String url) {
        return url.endsWith("#click");
    }

    @Override
    protected void onVisibilityChanged(View view, int visibility) {
        super.onVisibilityChanged(view, visibility);

        boolean isViewable = (visibility == View.VISIBLE);
        // Visibility callbacks can repeat the same value; the creative is only told when
        // viewability flips.
        if (isViewable != mIsVisible) {
            mIsVisible = isViewable;
            MraidController.fireVisibilityChangedEvent(this, mIsVisible);
        }
    }

    private void updateDisplaySize() {
        // Values are in pixels of the default display, read from the activity's window manager.
        displayWidth = mActivity.getWindowManager().getDefaultDisplay().getWidth();
        displayHeight = mActivity.getWindowManager().getDefaultDisplay().getHeight();
    }

    private void removeFromParent(View view) {
        // Does nothing for a detached view. The parent is assumed to be a ViewGroup.
        if (view.getParent() != null) {
            ViewGroup vg = (ViewGroup) (view.getParent());
            vg.removeView(view);
        }
    }

    /**
     * All inputs are in dp, and the offsets are taken from the view's current screen position.
     * Example at density 2: a view at (100,200) with offsetX 10dp moves 20px, so left = 120.
     */
    void resize(final int widthInDp, final int heightInDp, final int offsetXInDp, final int offsetYInDp,
                final String customClosePosition, final boolean allowOffscreen) {

        DebugLog.debugLog("resizing to : " + widthInDp + " x " + heightInDp);

        // Only the first resize records the size, so a series of resizes returns to the original
        // size and not an intermediate one.
        if (isFirstResize) {
            layoutParamsBeforeResize = new RelativeLayout.LayoutParams(getWidth(), getHeight());
            isFirstResize = false;
        }

        int offsetX;
        int offsetY;
        int width;
        int height;

        int[] locationCoordinates = new int[2];
        getLocationOnScreen(locationCoordinates);

        width = Helper.dipToPixels(mActivity, widthInDp);
        height = Helper.dipToPixels(mActivity, heightInDp);

        offsetX = Helper.dipToPixels(mActivity, offsetXInDp);
        offsetY = Helper.dipToPixels(mActivity, offsetYInDp);

        int left = locationCoordinates[0] + offsetX;
        int top = locationCoordinates[1] + offsetY;
        Rect resizeRect = new Rect(left, top, left + width, top + height);

        // When offscreen placement is not allowed, a box larger than the screen is rejected and a
        // smaller one is slid back inside.
        if (!allowOffscreen) {
            Rect bounds = new Rect(0, 0, mActivity.getWindowManager().getDefaultDisplay().getWidth(),
                    mActivity.getWindowManager().getDefaultDisplay().getHeight());

            // check if resize larger than device screen
            if (resizeRect.width() > bounds.width() || resizeRect.height() > bounds.height()) {
                DebugLog.debugLog("ad cant appear inside screen");
                // Rejected: the view stays where it is and the next resize records the size again.
                isFirstResize = true;
                return;
            }

            // top left corner
            int newX = Math.max(bounds.left, Math.min(resizeRect.left, bounds.right - resizeRect.width()));
            int newY = Math.max(bounds.top, Math.min(resizeRect.top, bounds.bottom - resizeRect.height()));
            // offset
            resizeRect.offsetTo(newX, newY);
        }

        Rect closeRect = new Rect();
        // Also fills closeRect with the 50x50 px screen area the close button will cover.
        View view = createCloseButtonResize(customClosePosition, resizeRect,
                closeRect);

        ViewGroup rootView = (ViewGroup) mActivity.getWindow().getDecorView()
                .findViewById(android.R.id.content);

        int[] rootViewLocation = new int[2];
        rootView.getLocationOnScreen(rootViewLocation);
        Rect rootViewRect = new Rect();
        rootViewRect.set(rootViewLocation[0], rootViewLocation[1], rootViewLocation[0] + rootView.getWidth(),
                rootViewLocation[1] + rootView.getHeight());

        // The close area must lie inside the activity's content area and inside the resized box;
        // otherwise nothing moves and only isFirstResize is reset.
        if (!rootViewRect.contains(closeRect)) {
            DebugLog.debugLog("close cant appear within screen");
            isFirstResize = true;
        } else if (!resizeRect.contains(closeRect)) {
            DebugLog.debugLog("close cant appear within the resized ad");
            isFirstResize = true;
        } else {
            // The close overlay becomes a child of this WebView and fills it, so the button is
            // drawn over the ad.
            addView(view, new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT));

            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    resizeRect.width(), resizeRect.height());

            // Screen coordinates become margins relative to the content root, because
            // addContentView places the view in that frame.
            params.leftMargin = resizeRect.left - rootViewRect.left;
            params.topMargin = resizeRect.top - rootViewRect.top;

            mState = State.RESIZED;

            // A view can have only one parent, so it must be detached before addContentView, which
            // would otherwise throw.
            removeFromParent(this);

            mActivity.addContentView(this, params);
        }
    }

    /**
     * Unlike resize, every expand records the current size as the size to restore.
     */
    void expand(final boolean shouldUseCustomClose) {
        DebugLog.debugLog("expanding to : " + (int) displayWidth + " x " + (int) displayHeight);

        mState = State.EXPANDED;

        removeFromParent(this);

        this.setBackgroundColor(Color.TRANSPARENT);

        layoutParamsBeforeResize = new RelativeLayout.LayoutParams(getWidth(), getHeight());

        final RmWebView expandedView = this;
        // Adding to the content frame is posted to the main looper, so it happens after this
        // method, and its size event, have run.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams
                        (
                                FrameLayout.LayoutParams.MATCH_PARENT,
                                FrameLayout.LayoutParams.MATCH_PARENT
                        );
                params.gravity = Gravity.CENTER;
                params.setMargins(0, 0, 0, 0);
                mActivity.addContentView(expandedView, params);
            }
        });

        updateDisplaySize();

        // create and add the close button
        if (!shouldUseCustomClose && !mShouldUseCustomCloseButton) {
            addCloseButton(this);
        }

        // fire size change event - we have not changed orientation or position
        // in the screen
        fireAdSizeChangedEvent((int) displayWidth, (int) displayHeight);

        // Sensor callbacks arrive often. Events fire only when the configuration orientation
        // differs from the one last recorded, and fireScreenSizeChangedEvent then records the new
        // one, which stops repeats.
        orientationEventListener = new OrientationEventListener(mActivity,
                SensorManager.SENSOR_DELAY_UI) {

            @Override
            public void onOrientationChanged(int orientation) {
                DebugLog.debugLog("onOrientationChanged: " + orientation);
                if (getResources().getConfiguration().orientation != currentOrientation) {
                    updateDisplaySize();
                    fireAdSizeChangedEvent((int) displayWidth, (int) displayHeight);
                    fireScreenSizeChangedEvent();
                }
            }
        };

        orientationEventListener.enable();

    }

    /**
     * Builds a child view in state EXPANDED_TO_URL whose close and shrink requests call this
     * view's mraidReturnFromExpand. This view itself stays in its parent.
     */
    void expandToUrl(final String url, final boolean shouldCustomCloseButton) {
        urlExpandedView =
                new RmWebView(
                        mActivity, mParentView, mAdUnit, "expanded", State.EXPANDED_TO_URL,
                        mPlacementId, new ExpandToUrlWebViewListener() {
                    @Override
                    public void onReturnFromExpandToUrl() {
                        mraidReturnFromExpand(RmWebView.this);
                    }
                },true,mWebViewListener);

        layoutParamsBeforeResize = new RelativeLayout.LayoutParams(getWidth(), getHeight());

        // If a download is still running, no new one starts for this call.
        if (mHtmlPageDownloader == null || mHtmlPageDownloader.getStatus() ==
                AsyncTask.Status.FINISHED) {
            mHtmlPageDownloader = (DownloadManager.HTMLPageDownloader) new DownloadManager
                    .HTMLPageDownloader(url, new DownloadManager.HTMLPageDownloader
                    .HTMLPageDownloaderListener() {
                @Override
                public void completionCallBack(String html) {
                    // An empty or null page leaves the view and its state unchanged.
                    if (!TextUtils.isEmpty(html)) {
                        // The page is loaded with an MRAID script tag appended, so the child can
                        // run MRAID commands itself.
                        urlExpandedView.loadData(MraidController.appendJSTag(html, "https://assets.example/mraid.js"), "text/html", null);

                        DebugLog.debugLog("expanding to URLL : " + (int) displayWidth + " x " + (int) displayHeight);

                        RelativeLayout.LayoutParams params = new RelativeLayout
                                .LayoutParams((int) displayWidth, (int) displayHeight);
                        params.setMargins(0, 0, 0, 0);
                        params.addRule(RelativeLayout.RIGHT_OF);

                        mState = State.EXPANDED_TO_URL;

                        removeView(urlExpandedView);
                        urlExpandedView.setLayoutParams(params);

                        // The child is added to the content frame at full size on the main looper.
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                                        RelativeLayout.LayoutParams.MATCH_PARENT,
                                        RelativeLayout.LayoutParams.MATCH_PARENT
                                );
                                mActivity.addContentView(urlExpandedView, params);
                            }
                        });

                        if (!shouldCustomCloseButton && !mShouldUseCustomCloseButton) {
                            // The button is placed for the child, but its click returns through
                            // this view, which removes the child.
                            addCloseButton(urlExpandedView);
                        }
                    }
                }
            }).execute();
        }
    }

    /**
     * The button image is decoded from a Base64 string held by Helper and set as the button's
     * background.
     */
    private void addCloseButton(WebView view) {
        closeButton = new ImageView(mActivity);
        byte[] decodedString = Base64.decode(Helper.closeButtonString, Base64.DEFAULT);
        Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
        closeButton.setBackgroundDrawable(new BitmapDrawable(mActivity.getResources(), decodedByte));

        closeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicking collapses through the owning view, whatever view the button was added
                // for.
                mraidReturnFromExpand(RmWebView.this);
            }
        });

        // dp sizes become pixels for this screen.
        final int buttonSize = Helper.dipToPixels(mActivity, Helper.CLOSE_BUTTON_SIZE_IN_DIP);
        final int padding = Helper.dipToPixels(mActivity, Helper.CLOSE_BUTTON_PADDING);
        // The button is added straight to the activity's content frame, not to the WebView, so it
        // stays on top at a fixed screen spot.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                        buttonSize, buttonSize);
                params.setMargins(padding, padding, 0, 0);
                params.gravity = Gravity.RIGHT;
                // The second setMargins sets the final margins. Example: displayWidth 1080 and
                // padding 30px give a left margin of 1080 - 90 = 990 and a top margin of 30.
                params.setMargins((int) displayWidth - padding * 3, padding, 0, 0);
                mActivity.addContentView(closeButton, params);
            }
        });
    }

    /**
     * Returns a full-size RelativeLayout holding a transparent 50x50 px button, and writes the
     * button's screen area into closeRect. The two position helpers must agree so that the drawn
     * button and the checked area match.
     */
    private View createCloseButtonResize(String customClosePosition, Rect resizeRect,
                                         Rect closeRect) {
        closeButton = new ImageView(mActivity);
        closeButton.setBackgroundColor(Color.TRANSPARENT);
        closeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // v is the close button; it is hidden before the ad is put back.
                mraidReturnFromResize(v);
                DebugLog.debugLog("close touched!");
            }
        });

        RelativeLayout layout = new RelativeLayout(mActivity);
        RelativeLayout.LayoutParams fillParent = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        layout.setLayoutParams(fillParent);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                50, 50);
        setClosePositionInParent(params, customClosePosition);
        layout.addView(closeButton, params);

        int gravity = getClosePositionInParent(customClosePosition);

        // Example: with resizeRect (480,200,1080,700) and the default top-right position,
        // closeRect becomes (1030,200,1080,250).
        Gravity.apply(gravity, 50, 50, resizeRect, closeRect);

        return layout;
    }

    private void mraidReturnFromExpand(WebView webView) {

        // A view built by expandToUrl has no saved layout of its own; the view that expanded it
        // closes it.
        if (mExpandToUrlWebViewListener != null) {
            mExpandToUrlWebViewListener.onReturnFromExpandToUrl();
            return;
        }

        if (closeButton != null) {
            closeButton.setVisibility(View.INVISIBLE);
            closeButton.setImageDrawable(null);
        }

        // In the EXPANDED_TO_URL case this view never left its parent, so only the child is
        // removed.
        if (urlExpandedView != null) {
            removeFromParent(urlExpandedView);
            MraidController.fireAdClosedEvent(urlExpandedView);
        } else {
            removeFromParent(webView);
            webView.setLayoutParams(layoutParamsBeforeResize);
            MraidController.fireAdClosedEvent(this);
        }

        // Precondition: an earlier expand, expandToUrl or resize has set layoutParamsBeforeResize,
        // since it is read below.
        if (mState != State.NORMAL) {
            if (mState == State.EXPANDED || mState == State.RESIZED) {
                // Only these two states moved this view into the content frame, so only they put
                // it back into the original container.
                mParentView.addView(webView, layoutParamsBeforeResize);
            }

            // Must be set before setOrientation, which acts only in EXPANDED or NORMAL; a RESIZED
            // ad would otherwise keep its forced orientation.
            mState = State.NORMAL;

            // disable orientation listener if ad is in expanded state
            if (orientationEventListener != null)
                orientationEventListener.disable();

            setOrientation(appOrientation, true);

        }
        // The creative is always told it is back to "default" with the restored size, even if the
        // state was already NORMAL.
        fireStateChangedEvent("default");
        fireAdSizeChangedEvent(layoutParamsBeforeResize.width,
                layoutParamsBeforeResize.height);
    }

    /**
     * Same restore path as mraidReturnFromExpand, but it always moves this view itself, since a
     * resize never builds a child view.
     */
    private void mraidReturnFromResize(View view) {
        // The next resize has to record the size again.
        isFirstResize = true;

        if (view != null) {
            view.setVisibility(View.INVISIBLE);
        }

        removeFromParent(this);
        this.setLayoutParams(layoutParamsBeforeResize);
        MraidController.fireAdClosedEvent(this);


        if (mState != State.NORMAL) {
            if (mState == State.EXPANDED || mState == State.RESIZED) {
                mParentView.addView(this, layoutParamsBeforeResize);
            }

            mState = State.NORMAL;

            // disable orientation listener if ad is in expanded state
            if (orientationEventListener != null)
                orientationEventListener.disable();

            setOrientation(appOrientation, true);
        }

        fireStateChangedEvent("default");
        fireAdSizeChangedEvent(layoutParamsBeforeResize.width,
                layoutParamsBeforeResize.height);

    }

    /**
     * An empty or unknown position gives top-right. Each branch must match
     * getClosePositionInParent, or the drawn button and the checked closeRect would differ.
     */
    private void setClosePositionInParent(
            RelativeLayout.LayoutParams layoutParams, String customClosePosition) {
        // by default close button appears in top right
        if (TextUtils.isEmpty(customClosePosition)) {
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        } else if (customClosePosition.equals("top-left")) {
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        } else if (customClosePosition.equals("top-right")) {
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        } else if (customClosePosition.equals("center")) {
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        } else if (customClosePosition.equals("bottom-left")) {
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        } else if (customClosePosition.equals("bottom-right")) {
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        } else if (customClosePosition.equals("top-center")) {
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        } else if (customClosePosition.equals("bottom-center")) {
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        } else {
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        }
    }

    private int getClosePositionInParent(String customClosePosition) {
        // Top-right is the default, used for empty or unknown positions.
        int gravity = Gravity.TOP | Gravity.RIGHT;

        if (!TextUtils.isEmpty(customClosePosition)) {
            if (customClosePosition.equals("top-left")) {
                gravity = Gravity.TOP | Gravity.LEFT;
            } else if (customClosePosition.equals("top-right")) {
                gravity = Gravity.TOP | Gravity.RIGHT;
            } else if (customClosePosition.equals("center")) {
                gravity = Gravity.CENTER;
            } else if (customClosePosition.equals("bottom-left")) {
                gravity = Gravity.BOTTOM | Gravity.LEFT;
            } else if (customClosePosition.equals("bottom-right")) {
                gravity = Gravity.BOTTOM | Gravity.RIGHT;
            } else if (customClosePosition.equals("top-center")) {
                gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
            } else if (customClosePosition.equals("bottom-center")) {
                gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
            }
        }

        return gravity;
    }

    // call this method on back pressed for expanded ad's
    @Override
    public boolean dispatchKeyEventPreIme(KeyEvent event) {

        DebugLog.debugLog("rm WebView dispatchKeyEventPreIme(" + event + ")");

        // Only a key-down Back while the ad is not NORMAL, and only for a BANNER, collapses the ad
        // and consumes the event. Every other event goes to onKeyDown.
        if ((mState != State.NORMAL) && ((event.getAction() == KeyEvent.ACTION_DOWN))) {
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_BACK:
                    if (mAdUnit == Rm.AdUnit.BANNER) {
                        mraidReturnFromExpand(this);
                        return true;
                    }
                    break;
                default:
                    break;
            }
        }
        return super.onKeyDown(event.getKeyCode(), event);
    }

    /**
     * -1 means "no forced orientation". Changes are ignored in RESIZED and EXPANDED_TO_URL. With
     * -1 and allowOrientationChange the saved orientation comes back once and is cleared; with -1
     * and no allowance the device's current orientation is locked; any other value is applied
     * directly.
     */
    public void setOrientation(int newOrientation, boolean allowOrientationChange) {
        if (canChangeOrientation(newOrientation)) {
            if (mState == State.EXPANDED || mState == State.NORMAL) {
                if (newOrientation == -1) {
                    if (allowOrientationChange) {
                        if (previousOrientation != null) {
                            changeOrientation(previousOrientation);
                            previousOrientation = null;
                        }
                    } else {
                        try {
                            // If the device value gives -1, that is requested, and Android treats
                            // -1 as an unspecified orientation.
                            changeOrientation(getDeviceOrientation());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    changeOrientation(newOrientation);
                }
            }
        }
    }

    /**
     * Maps the device's current orientation to a requested orientation
     *
     * @return 0 when the device orientation is "0" or "180", otherwise -1
     */
    private int getDeviceOrientation() {
        // Exceptions from the lookup are swallowed, leaving -1, just as for any value other than
        // "0" or "180".
        int orientation = -1;
        try {
            String devOrien = DeviceInformation.getUpdatedInstance(mActivity.getApplicationContext())
                    .getDeviceOrientation();
            if ("0".equals(devOrien) || "180".equals(devOrien)) {
                orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
            } else if ("0".equals(devOrien) || "180".equals(devOrien)) {
                orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
            }
        } catch (Exception e) {
        }
        return orientation;
    }

    /**
     * -1 is always allowed. If the manifest fixes an orientation, only that same value passes; for
     * example, manifest 1 with a request of 0 gives false. If the manifest leaves it open, the
     * change is allowed only when the activity handles orientation (and, from API 13, screenSize)
     * changes itself, because Android would otherwise recreate the activity on rotation.
     */
    boolean canChangeOrientation(int newOrientation) {
        if (newOrientation == -1)
            return true;

        if (mActivity == null)
            return false;

        ActivityInfo activityInfo;
        try {
            PackageManager packageManager = mActivity.getPackageManager();
            ComponentName componentName = new ComponentName(mActivity,
                    mActivity.getClass());
            activityInfo = packageManager.getActivityInfo(componentName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }

        int requestedOrientation = activityInfo.screenOrientation;

        if (requestedOrientation != -1) {
            if (requestedOrientation != newOrientation)
                return false;
        } else {
            boolean configChanges = Helper.bitMaskContainsFlag(
                    activityInfo.configChanges,
                    ActivityInfo.CONFIG_ORIENTATION);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2)
                configChanges = configChanges
                        && Helper.bitMaskContainsFlag(activityInfo.configChanges,
                        ActivityInfo.CONFIG_SCREEN_SIZE);
            return configChanges;
        }

        return true;
    }

    private void changeOrientation(final int newOrientation) {
        // Only the first forced change records the app's orientation, so repeated changes still
        // restore the original.
        if (previousOrientation == null) {
            previousOrientation = mActivity.getRequestedOrientation();
        }

        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                mActivity.setRequestedOrientation(newOrientation);
                // The screen size event is sent only if the activity reports the requested value
                // back after setting it.
                if (mActivity.getRequestedOrientation() == newOrientation) {
                    // fire size change event once the requested orientation is applied
                    fireScreenSizeChangedEvent();
                }
            }
        });
    }

    /**
     * Fire the size change event
     */
    private void fireAdSizeChangedEvent(int width, int height) {
        // Position comes from the screen location in pixels; all four values are sent to the
        // creative in dp.
        int[] locationCoordinates = getLocationCoordinates(RmWebView.this);

        MraidController.fireAdSizeChangedEvent(
                RmWebView.this,
                (int) Helper.pixelsToDp(width, mActivity),
                (int) Helper.pixelsToDp(height, mActivity),
                (int) Helper.pixelsToDp(locationCoordinates[0], mActivity),
                (int) Helper.pixelsToDp(locationCoordinates[1], mActivity)
        );

        // for logging
        DebugLog.debugLog("w: " + width + " h: " + height + " x: "
                + locationCoordinates[0] + " y: " + locationCoordinates[1]);
    }

    private int[] getLocationCoordinates(View view) {
        int[] locationCoordinates = new int[2];
        view.getLocationOnScreen(locationCoordinates);
        return locationCoordinates;
    }

    /**
     * Fire the screen size changed event
     */
    private void fireScreenSizeChangedEvent() {
        // Reports the display size as the ad size and records the configuration orientation that
        // the expand's orientation listener compares against.
        int w = mActivity.getWindowManager().getDefaultDisplay().getWidth();
        int h = mActivity.getWindowManager().getDefaultDisplay().getHeight();

        // fire ad's size changed event, supplying screen dimensions
        fireAdSizeChangedEvent(w, h);

        currentOrientation = getResources().getConfiguration().orientation;
    }

    void handleMraidCommand(String mraidCommand) {

        // MraidController parses the command, and each callback below maps it onto this view.
        MraidController.runCommand(RmWebView.this, mraidCommand, new MraidCommandListener() {
            @Override
            public void onClose() {
                mWebViewListener.onRmWebViewClosed();
            }

            @Override
            public void onOpen(final String url) {
                // A creative-opened URL is always reported with reload true, and an expanded or
                // resized ad collapses first.
                mWebViewListener.onRmWebViewClicked(url, isRmGifWebview(url), true);
                if (mState != State.NORMAL) {
                    mraidReturnFromExpand(RmWebView.this);
                }
            }

            @Override
            public void onExpand(String url, boolean useCustomClose) {
                DebugLog.debugLog("onExpand - " + url);
                // An empty URL expands this view in place; otherwise the URL is loaded into a
                // child view. "expanded" is sent in both cases.
                if (TextUtils.isEmpty(url)) {
                    expand(useCustomClose);
                } else {
                    expandToUrl(url, useCustomClose);
                }
                fireStateChangedEvent("expanded");
            }

            @Override
            public void onUseCustomClose(boolean shouldUseCustomClose) {
                // Kept for every later expansion of this view.
                mShouldUseCustomCloseButton = shouldUseCustomClose;
            }

            @Override
            public void onPlayVideo(String url) {
                RMLog.d("onPlayVideo(" + url + ")");
                // Hands the video URL to whatever app handles ACTION_VIEW; startActivity throws if
                // none does.
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                mActivity.startActivity(i);
            }

            @Override
            public void onResize(int width, int height, int offsetX,
                                 int offsetY, String customClosePosition, boolean allowOffscreen) {
                resize(width, height, offsetX, offsetY, customClosePosition,
                        allowOffscreen);
                // "resized" is sent after resize returns.
                fireStateChangedEvent("resized");
            }

            @Override
            public void onSetOrientationProperties(boolean allowOrientationChange, int forceOrientation) {
                setOrientation(forceOrientation, allowOrientationChange);
            }

            @Override
            public void onShrink() {
                // Only a child built by expandToUrl has this listener, so only it shrinks back
                // through its parent.
                if (mExpandToUrlWebViewListener != null) {
                    mExpandToUrlWebViewListener.onReturnFromExpandToUrl();
                }
            }
        });
    }

    /**
     * The displayWidth and displayHeight parameters hide the fields of the same name, so the
     * values passed in are what get converted from pixels to dp and sent.
     */
    void fireMraidReadyEvent(String state, String placementType,
                             int displayWidth, int displayHeight, int adWidth, int adHeight,
                             int xLocationInPx, int yLocationInPx) {
        MraidController.fireReadyEvent(
                this,
                state,
                placementType,
                (int) Helper.pixelsToDp(
                        displayWidth, mActivity),
                (int) Helper.pixelsToDp(
                        displayHeight, mActivity),
                (int) Helper.pixelsToDp(adWidth,
                        mActivity), (int) Helper.pixelsToDp(
                        adHeight, mActivity),
                (int) Helper.pixelsToDp(
                        xLocationInPx, mActivity),
                (int) Helper.pixelsToDp(
                        yLocationInPx, mActivity));
    }

    void fireStateChangedEvent(String state) {
        MraidController.fireStateChangedEvent(this, state);
    }

    /**
     * Maps the camel-case ad unit name to a placement; the constant's lowercased name is what the
     * creative receives.
     */
    private enum PlacementType {
        INLINE("banner"),
        INTERSTITIAL("fullscreen");

        private final String mAdUnit;

        PlacementType(final String adUnit) {
            mAdUnit = adUnit;
        }

        /**
         * Linear search over the two constants; null when none matches.
         */
        static PlacementType fromAdUnit(final String adUnit) {
            for (PlacementType placementType : PlacementType.values()) {
                if (placementType.mAdUnit.equals(adUnit)) {
                    return placementType;
                }
            }
            return null;
        }
    }

    private enum State {
        NORMAL,
        EXPANDED,
        EXPANDED_TO_URL,
        RESIZED
    }

    /**
     * Lets the child built by expandToUrl hand close and shrink back to the view that created it.
     */
    private interface ExpandToUrlWebViewListener {
        void onReturnFromExpandToUrl();
    }

    /**
     * Host callbacks for clicks, closes and load failures. errorCode is 0 for failures reported
     * through the request-based error callback.
     */
    public interface RmWebViewListener {
        void onRmWebViewClicked(String url, boolean isRmGifWebview,boolean reload);
        void onRmWebViewClosed();
        void onRmWebViewFailed(Integer errorCode, String description, String failingUrl);
    }
}
