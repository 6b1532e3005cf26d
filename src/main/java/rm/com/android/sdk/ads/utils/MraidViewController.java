/*
 * Stores the ad WebView passed to its constructor and defines no other behavior.
 */
package rm.com.android.sdk.ads.utils;

import android.webkit.WebView;

public class MraidViewController {
    private final WebView webview;

    public MraidViewController(WebView webview) {
        this.webview = webview;
    }

}
