/*
 * A plain Android View implementing the generic ad view contract; both creative callbacks have
 * empty bodies, so nothing is drawn.
 */
package rm.com.android.sdk.ads.adUnit;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

public class AdView extends View implements AdInterface.View {

    public AdView(Context context) {
        super(context);
    }

    @Override
    public void addImageView(Bitmap image) {

    }

    @Override
    public void addWebView(String html, String clickUrl) {

    }

}
