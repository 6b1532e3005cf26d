// Stand-in for the Facebook Audience Network ad choices view (no ad network here).
package com.facebook.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class AdOptionsView extends LinearLayout {
    private NativeAd mNativeAd;
    private NativeAdLayout mNativeAdLayout;

    public AdOptionsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AdOptionsView(Context context, NativeAd nativeAd, NativeAdLayout nativeAdLayout) {
        super(context);
        mNativeAd = nativeAd;
        mNativeAdLayout = nativeAdLayout;
    }
}
