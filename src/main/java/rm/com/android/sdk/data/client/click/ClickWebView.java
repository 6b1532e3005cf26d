/*
 * Shows an ad's click-through page in a full-size WebView held inside a RelativeLayout, and sends
 * links the browser engine should not load to other apps. Each navigation passes through
 * handleRedirect: http and https load in place, while market, intent and other schemes are
 * launched as ACTION_VIEW intents, falling back to the Play Store web page when no app can handle
 * them. A successful app launch detaches the WebView from this layout. Main-frame load errors, SSL
 * errors and the back key with no history call dismiss, which notifies the optional BackListener
 * once, removes this layout from its parent and destroys the WebView.
 */
package rm.com.android.sdk.data.client.click;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import java.net.URISyntaxException;

import rm.com.android.sdk.Rm;
import rm.com.android.sdk.utils.BugTracker;
import rm.com.android.sdk.utils.DebugLog;
import rm.com.android.sdk.utils.TimeTracker;
import rm.com.android.sdk.utils.TimeTypes;

/**
 * Manages embedded webview content
 */
public class ClickWebView extends RelativeLayout {

    private WebView webview;
    private Activity activity;
    private BackListener backListener;
    /**
     * Used only as a case label in the SSL error switch, where it gets the same cancel as the
     * default branch.
     */
    private final int ERROR = 1234;

    /**
     * Callback for the host, fired from dismiss when the view closes, whether by back key or by a
     * load error.
     */
    public interface BackListener{
        void onWebViewBackPressed();
    }

    // Constructor
    public ClickWebView(final Activity activity, final String placementId, final String url, BackListener backListener) {
        super(activity);

        // May be null; dismiss checks it before calling.
        this.backListener = backListener;

        // Webview config
        webview = new WebView(activity);
        webview.setScrollContainer(false);
        webview.setHorizontalScrollBarEnabled(false);
        webview.setVerticalScrollBarEnabled(false);
        // JavaScript and DOM storage are enabled for ad pages, while file, content and
        // cross-origin file URL access are disabled below, the later two only on API levels that
        // have those settings.
        webview.getSettings().setJavaScriptEnabled(true);
        webview.getSettings().setDomStorageEnabled(true);
        webview.getSettings().setLoadsImagesAutomatically(true);
        webview.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webview.getSettings().setSaveFormData(false);
        webview.getSettings().setSavePassword(false);
        webview.getSettings().setAllowFileAccess(false);
        webview.getSettings().setLoadWithOverviewMode(true);
        webview.getSettings().setUseWideViewPort(true);

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
            webview.getSettings().setAllowContentAccess(false);
        }
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            webview.getSettings().setAllowFileAccessFromFileURLs(false);
            webview.getSettings().setAllowUniversalAccessFromFileURLs(false);
        }


        webview.setWebViewClient(new WebViewClient(){

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);

                // Redirect handling is also run when a page starts loading, and a handled URL
                // stops the load so the WebView does not try to render a scheme it cannot show.
                if(shouldOverrideUrlLoading(view, url)) {
                    view.stopLoading();
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Records the page-finished time under the NATIVE unit and this placement; it
                // fires for every finished page, including redirects and the fallback store page.
                TimeTracker.setTime(Rm.AdUnit.NATIVE, placementId, TimeTypes.T9, System.currentTimeMillis());
            }

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                // Only a failed main document closes the view; failed images, scripts and other
                // subresources are just reported.
                if(request.isForMainFrame()) dismiss();
                new BugTracker.Builder(new Exception())
                        .setAdUnit(Rm.AdUnit.BANNER)
                        .setMethod("ClickWebView onReceivedHttpError: " + errorResponse)
                        .setUrl(url)
                        .build()
                        .notifyError();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true tells the WebView the URL was dealt with outside it; false lets
                // http and https load in place. The activity here is the constructor parameter
                // captured by this anonymous class.
                return handleRedirect(url, activity);
            }

            @TargetApi(Build.VERSION_CODES.M)
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // Same rule as the HTTP error handler: only a main-frame failure dismisses.
                if(request.isForMainFrame()) dismiss();
                new BugTracker.Builder(new Exception())
                        .setMethod("onReceivedError: " + error)
                        .setUrl(view.getUrl())
                        .build()
                        .notifyError();
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // The older callback carries no request, so the view cannot tell main-frame
                // failures apart and dismisses on any error.
                dismiss();
                new BugTracker.Builder(new Exception())
                        .setMethod("onReceivedError: " + errorCode)
                        .setUrl(failingUrl)
                        .build()
                        .notifyError();
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Stays -1 when the primary error is none of the four named types; every branch
                // cancels, so the page never loads over a failing certificate.
                int errorType = -1;
                switch (error.getPrimaryError()){
                    case SslError.SSL_EXPIRED:
                        handler.cancel();
                        errorType = SslError.SSL_EXPIRED;
                        break;
                    case SslError.SSL_IDMISMATCH:
                        handler.cancel();
                        errorType = SslError.SSL_IDMISMATCH;
                        break;
                    case SslError.SSL_NOTYETVALID:
                        handler.cancel();
                        errorType = SslError.SSL_NOTYETVALID;
                        break;
                    case SslError.SSL_UNTRUSTED:
                        handler.cancel();
                        errorType = SslError.SSL_UNTRUSTED;
                        break;
                    case ERROR:
                        handler.cancel();
                        break;
                    default:
                        handler.cancel();
                        break;
                }

                new BugTracker.Builder(new Exception())
                        .setMethod("onReceivedSslError:" + errorType + " " + error)
                        .setUrl(view.getUrl())
                        .build()
                        .notifyError();
            }
        });

        // A null or empty URL leaves the view blank with nothing loaded.
        if(url != null && !url.equals("")){
            webview.loadUrl(url);
        }

        webview.setWebChromeClient(new WebChromeClient(){

        });

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        webview.setLayoutParams(params);

        // Focus is requested so key events, including back, reach this view.
        webview.requestFocus();
        this.addView(webview);
    }

    private boolean handleRedirect(String url, Activity activity){
        boolean handled = false;

        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme();

        // Schemes are compared exactly as parsed, so "HTTP" would not match "http" and would go to
        // the default branch.
        switch(scheme){

            case "http":
            case "https":
                break;

            case "market":
                handled = handleMarketScheme(uri, activity);
                break;

            case "intent":
                handled = handleIntentScheme(uri, activity);
                break;

            default:
                handled = handleOtherScheme(uri, activity);
                break;

        }

        return handled;
    }

    private boolean handleMarketScheme(Uri uri, Activity activity) {
        try {
            // If user not have google play
            if (!handleCustomScheme(uri, activity)) {
                openAppOnStoreWebsite(uri.getQueryParameter("id"), uri.getQuery());
            }

        } catch (ActivityNotFoundException e) { // If user not have google play
            DebugLog.debugLog("user doesnt have market installed");
            openAppOnStoreWebsite(uri.getQueryParameter("id"), uri.getQuery());        }

        return true; // loading has been handled
    }

    private boolean handleIntentScheme(Uri uri, Activity activity){

        // Once dismiss has run the WebView is gone, so the URL is reported unhandled.
        if(webview == null) return false;

        Intent intent = null;
        try {
            intent = Intent.parseUri(uri.toString(), Intent.URI_INTENT_SCHEME);
        } catch (URISyntaxException e) {
            e.printStackTrace();
            new BugTracker.Builder(e)
                    .setMethod("handleIntentScheme")
                    .setUrl(uri.toString())
                    .build()
                    .notifyError();
        }

        // A URI that failed to parse leaves intent null and the URL unhandled.
        if(intent == null) return false;

        String scheme = intent.getScheme();
        String dataString = intent.getDataString();
        String fallbackUrl = intent.getStringExtra("S.browser_fallback_url");
        String packageId = intent.getPackage();

        if(scheme != null && dataString != null){

            Uri urlResource = Uri.parse(dataString);

            if(handleCustomScheme(urlResource, activity)){
                return true;
            }
        }

        if(fallbackUrl != null){

            webview.loadUrl(fallbackUrl);

            return true;

        }else if(packageId != null){

            // Without data the empty string parses to a URI with a null query, so no referrer is
            // appended.
            Uri uriResource = Uri.parse(dataString != null ? dataString : "");
            String query = uriResource.getQuery();

            openAppOnStoreWebsite(packageId, query);

            return true;
        }

        return false;
    }

    /**
     * Launches the URI in another app and, on success, detaches the WebView from this layout, so
     * the user comes back to an empty layout rather than the ad page. Returns false when no app
     * handles it or the view was already dismissed.
     */
    private boolean handleCustomScheme(Uri uri, Activity activity){
        boolean handled = false;

        try{
            if(webview != null){
                openCustomScheme(uri, activity);

                ViewGroup parent = (ViewGroup) webview.getParent();
                if(parent != null){
                    parent.removeView(webview);
                }

                handled = true;
            }
        }catch (ActivityNotFoundException e){
            DebugLog.debugLog("user doesnt have app installed");
        }

        return handled;
    }

    /**
     * Behaves like handleCustomScheme but also reports a missing handler app to BugTracker.
     */
    private boolean handleOtherScheme(Uri uri, Activity activity){
        boolean handled = false;

        try{
            if(webview != null){
                openCustomScheme(uri, activity);

                ViewGroup parent = (ViewGroup) webview.getParent();
                if(parent != null){
                    parent.removeView(webview);
                }

                handled = true;
            }
        }catch (ActivityNotFoundException e) {
            DebugLog.debugLog("user doesnt have app installed");
            new BugTracker.Builder(e)
                    .setAdUnit(Rm.AdUnit.BANNER)
                    .setMethod("handleCustomScheme")
                    .setUrl(uri.toString())
                    .build()
                    .notifyError();
        }

        return handled;
    }

    /**
     * Always returns true when it returns at all; failure is signalled only by the
     * ActivityNotFoundException from startActivity.
     */
    private boolean openCustomScheme( Uri uri, Activity activity) throws ActivityNotFoundException{

        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(uri);
        activity.startActivity(intent);

        return true;
    }

    private void openAppOnStoreWebsite(String appName, String runReferrer){

        if(webview != null){
            // A null runReferrer adds nothing; otherwise it is joined as extra query text, giving
            // for example "...details?id=com.example.app&referrer=x".
            webview.loadUrl("http://play.google.com/store/apps/details?id=" + appName + (runReferrer != null ? "&" + runReferrer : ""));
        }
    }

    // Back
    @Override
    public boolean dispatchKeyEventPreIme(KeyEvent event) {
        DebugLog.debugLog("dispatchKeyEventPreIme(" + event + ")");

        // Back on key-down walks the page history first and closes the view only when no history
        // is left; both cases consume the event. All other keys and actions go to onKeyDown.
        if (event.getAction() == KeyEvent.ACTION_DOWN)
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_BACK:
                    if (webview.canGoBack()) {
                        webview.goBack();
                    } else {
                        dismiss();
                    }
                    return true;
            }
        return super.onKeyDown(event.getKeyCode(), event);
    }

    // Destroy
    private void dismiss(){

        // The listener is notified only while the WebView still exists, so a second call to
        // dismiss does not notify again.
        if(backListener != null && webview != null){
            backListener.onWebViewBackPressed();
        }

        if(this.getParent() != null){
            ViewGroup parent = (ViewGroup) this.getParent();
            parent.removeView(this);
        }

        if(webview != null){
            // Teardown order: history and cache cleared, a blank page loaded to stop current
            // content, then destroy; the field is nulled so later redirect and store calls see the
            // view as gone.
            webview.clearHistory();
            webview.clearCache(true);
            webview.loadUrl("about:blank");
            webview.freeMemory();
            webview.destroy();
            webview = null;
        }
    }

}
