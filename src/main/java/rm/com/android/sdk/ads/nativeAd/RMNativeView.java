/*
 * Thin holder that passes init to the native presenter and returns its RMNativeAdObject, or null
 * when the model is missing or has no creative.
 */
package rm.com.android.sdk.ads.nativeAd;

import android.app.Activity;

public class RMNativeView {

    Activity activity;
    RMNativePresenter nativePresenter;

    public RMNativeView(Activity activity, RMNativePresenter nativePresenter){
        this.activity = activity;
        this.nativePresenter = nativePresenter;
    }

    public RMNativeAdObject init(){
        return nativePresenter.init();
    }

}
