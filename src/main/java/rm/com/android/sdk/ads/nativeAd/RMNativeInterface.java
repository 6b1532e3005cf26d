/*
 * Contract between the native presenter and its HTML view. The presenter receives the view through
 * init and pushes content into it, while the view sends impressions, clicks and load errors back.
 */
package rm.com.android.sdk.ads.nativeAd;

import android.graphics.Bitmap;

import rm.com.android.sdk.ads.adUnit.AdInterface;

public interface RMNativeInterface extends AdInterface {

    interface Presenter {

        void init(RMNativeViewHtml rmNativeViewHtml);

        void reportImpression();

        void reportClick();

        void reportError(int errorCode, String description, String failingUrl);

    }

    interface View {

        void addImageView(Bitmap bitmap);

        void addWebView(String data, String placementId, boolean reload);

    }

}
