/*
 * Contract between an ad view that shows a bitmap or HTML creative and a presenter that reports
 * impressions, clicks and errors.
 */
package rm.com.android.sdk.ads.adUnit;

import android.graphics.Bitmap;

public interface AdInterface {

    interface View {

        void addImageView(Bitmap image);

        void addWebView(String html, String clickUrl);

    }

    interface Presenter {

        void init(AdView view);

        void reportImpression();

        void reportClick();

        void reportError(int errorCode, String description, String failingUrl);

    }

}
