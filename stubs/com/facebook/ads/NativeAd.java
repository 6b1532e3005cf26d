// Stand-in for the Facebook Audience Network native ad: no ad network is reachable here, so every load reports "No fill".
package com.facebook.ads;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import java.util.List;

public class NativeAd implements Ad {
    private final Context mContext;
    private final String mPlacementId;
    private NativeAdListener mListener;
    // An ad's texts and icon: only a filled load would give them, and no load fills here.
    private String mAdHeadline;
    private String mAdBodyText;
    private String mAdCallToAction;
    private Drawable mAdIcon;
    private View mAdView;
    private MediaView mMediaView;
    private List<View> mClickableViews;

    public NativeAd(Context context, String placementId) {
        mContext = context;
        mPlacementId = placementId;
    }

    public void setAdListener(NativeAdListener listener) {
        mListener = listener;
    }

    /**
     * Answers on the main looper, as the network's answer would arrive.
     */
    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (mListener != null)
                    mListener.onError(NativeAd.this, new AdError(1001, "No fill"));
            }
        });
    }

    @Override
    public String getPlacementId() {
        return mPlacementId;
    }

    public String getAdHeadline() {
        return mAdHeadline;
    }

    public String getAdBodyText() {
        return mAdBodyText;
    }

    public Drawable getAdIcon() {
        return mAdIcon;
    }

    public String getAdCallToAction() {
        return mAdCallToAction;
    }

    public void registerViewForInteraction(View adView, MediaView mediaView, List<View> clickableViews) {
        mAdView = adView;
        mMediaView = mediaView;
        mClickableViews = clickableViews;
        for (View view : clickableViews) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null)
                        mListener.onAdClicked(NativeAd.this);
                }
            });
        }
    }
}
