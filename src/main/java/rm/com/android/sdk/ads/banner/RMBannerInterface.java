/*
 * Banner contract whose nested View and Presenter hide the inherited interfaces of the same name,
 * adding a reLoad flag, and for the web view a placement id, to each creative call.
 */
package rm.com.android.sdk.ads.banner;

import android.graphics.Bitmap;

import rm.com.android.sdk.ads.adUnit.AdInterface;

public interface RMBannerInterface extends AdInterface {

    interface View {

        void addImageView(Bitmap image, boolean reLoad);

        void addWebView(String html, String placementId, boolean reLoad);

    }

    interface Presenter {

        void init(RMBannerView view, boolean reLoad);

        void reportImpression();

        void reportClick();

        void reportError(int errorCode, String description, String failingUrl);

    }

}
