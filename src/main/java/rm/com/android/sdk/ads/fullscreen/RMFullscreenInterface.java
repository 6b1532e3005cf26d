/*
 * Declares the view and presenter contracts for the fullscreen ad. RMFullscreenPresenter
 * implements the presenter side, which reports impressions, clicks and web-view errors.
 */
package rm.com.android.sdk.ads.fullscreen;

import android.graphics.Bitmap;

public class RMFullscreenInterface {

    interface View {
        void addImageView(Bitmap bitmap);
        void addWebView(String html, String placementId);
    }

    interface Presenter {
        void init(RMFullscreenView view);
        void reportImpression();
        void reportClick();
        void reportError(int errorCode, String description, String failingUrl);
    }
}
