package rm.com.android.sdk.ads.nativeAd;

import android.app.Activity;

/**
 * Delegates to the presenter. init returns null when the model cannot be used.
 */
public class RMNativeView {

    Activity activity;
    RMNativePresenter RMNativePresenter;

    public RMNativeView(Activity activity, RMNativePresenter RMNativePresenter){
        this.activity = activity;
        this.RMNativePresenter = RMNativePresenter;
    }

    public RMNativeAdObject init(){
        return RMNativePresenter.init();
    }

}
