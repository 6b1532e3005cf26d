/*
 * Shows an ad banner inside a RelativeLayout that the caller supplies. It first tries three
 * Facebook Audience Network native placements in a fixed order (ECPM, balanced, fill rate) and
 * falls back to an AdMob AdView when the last one fails or when remote config asks for AdMob only.
 * A loaded native ad becomes a view in createFANBanner, and addBanner places it, hiding the layout
 * unless the current scene is gameplay or loading. State lives in static flags and in the single
 * instance that getInstance hands out. loadBanners has to run first, because the fallback and
 * reload paths use the stored layout and params.
 */
package com.lorrolix.bunnyshooter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorrolix.bunnyshooter.scenes.GameSceneManager;
import com.cyreza.bunnyshooter.R;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.List;

/**
 * The annotation silences the lint warning about the Activity held in the static mActivity field.
 */
@SuppressLint("StaticFieldLeak")
public class AdsBanner {
    /**
     * Set true when any native placement loads and reset at the start of each ECPM chain;
     * reloadNativeBanner reads it to choose between native and AdMob.
     */
    private static boolean isFANNativeLoaded;
    /**
     * True after a native placement loads, false after any placement reports an error.
     */
    private static boolean isLoadedBanner;
    /**
     * True from the start of the ECPM chain until a native ad loads or the fill-rate placement
     * fails; while it is true, loadBanners goes straight to AdMob.
     */
    private static boolean isLoadingBanner;
    private RelativeLayout mBannerLayout;
    private RelativeLayout.LayoutParams mBannerParams;
    private AdView mAdView;
    private static AdsBanner mInstance;
    /**
     * Static, and getInstance replaces it only when it is null, so the first activity passed in is
     * the one kept.
     */
    private static Activity mActivity;
    private View mBannerNativeAdView;

    /**
     * Each placement's ad is kept in a field so its listener can compare the callback's ad against
     * the current one by identity.
     */
    private NativeAd nativeAdECPM;
    private NativeAd nativeAdBalance;
    private NativeAd nativeAdFillRate;

    private AdsBanner(Activity activity) {
        mActivity = activity;
    }

    /**
     * The first call creates the instance bound to the given activity; later calls ignore the
     * argument unless mActivity is null.
     */
    public static AdsBanner getInstance(Activity activity) {
        if (mInstance == null)
            mInstance = new AdsBanner(activity);
        else
        if (mActivity == null)
            mActivity = activity;

        return mInstance;
    }

    /**
     * Stores the layout and params for later use; native loading is posted to the UI thread, while
     * the AdMob branch runs on the caller's thread.
     */
    public void loadBanners(RelativeLayout bannerLayout, RelativeLayout.LayoutParams bannerParams) {
        mBannerLayout = bannerLayout;
        mBannerParams = bannerParams;
        if (!isLoadingBanner && mActivity != null && !RemoteConfig.getInstance().isOnlyAdmobMediationOnBanner()) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    loadNativeAdECPM();
                }
            });
        } else {
            if (mActivity != null)
                loadAdmobMediation();
        }
    }

    /**
     * isLoadingBanner is cleared when one of the three native placements loads or the last one
     * fails.
     */
    private void loadNativeAdECPM() {
        isLoadingBanner = true;
        // Cleared here so that a reload sees false until one of the three placements actually
        // delivers.
        isFANNativeLoaded = false;
        nativeAdECPM = new NativeAd(mActivity, RemoteConfig.getInstance().getBannerNativePlacement(Constants.NETWORK_FAN_ECPM));
        nativeAdECPM.setAdListener(new NativeAdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                Log.e("loadNativeAd", "error " + adError.getErrorMessage());
                isLoadedBanner = false;
                // On failure the chain moves on to the balanced placement, with isLoadingBanner
                // still true.
                loadNativeAdBalanced();
            }

            @Override
            public void onAdLoaded(Ad ad) {
                Log.e("loadNativeAd", "loaded " + ad.getPlacementId());
                // Ignores callbacks from an ad other than the current nativeAdECPM, for example
                // one from an earlier chain whose field has since been overwritten.
                if (ad != nativeAdECPM) {
                    Log.e("loadNativeAd", "return");
                    return;
                }

                isLoadingBanner = false;
                isLoadedBanner = true;
                isFANNativeLoaded = true;
                addBanner(createFANBanner(nativeAdECPM));
            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }

            @Override
            public void onMediaDownloaded(Ad ad) {

            }
        });
        nativeAdECPM.loadAd();
    }

    /**
     * Second step, reached only from the ECPM placement's onError.
     */
    private void loadNativeAdBalanced() {
        nativeAdBalance = new NativeAd(mActivity, RemoteConfig.getInstance().getBannerNativePlacement(Constants.NETWORK_FAN_BALANCED));
        nativeAdBalance.setAdListener(new NativeAdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                Log.e("loadNativeAd", "error " + adError.getErrorMessage());
                isLoadedBanner = false;
                loadNativeAdFillRate();
            }

            @Override
            public void onAdLoaded(Ad ad) {
                Log.e("loadNativeAd", "loaded " + ad.getPlacementId());
                if (ad != nativeAdBalance) {
                    Log.e("loadNativeAd", "return");
                    return;
                }

                isLoadedBanner = true;
                isLoadingBanner = false;
                isFANNativeLoaded = true;
                addBanner(createFANBanner(nativeAdBalance));
            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }

            @Override
            public void onMediaDownloaded(Ad ad) {

            }
        });
        nativeAdBalance.loadAd();
    }

    /**
     * Last native step; an error here ends the native attempt and hands over to AdMob.
     */
    private void loadNativeAdFillRate() {
        nativeAdFillRate = new NativeAd(mActivity, RemoteConfig.getInstance().getBannerNativePlacement(Constants.NETWORK_FAN_FILL_RATE));
        nativeAdFillRate.setAdListener(new NativeAdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                Log.e("loadNativeAdc", "error " + adError.getErrorMessage());
                isLoadedBanner = false;
                // Clearing the flag before the AdMob fallback lets a later loadBanners try the
                // native chain again.
                isLoadingBanner = false;
                loadAdmobMediation();
            }

            @Override
            public void onAdLoaded(Ad ad) {
                Log.e("loadNativeAdc", "loaded" + ad.getPlacementId());
                if (ad != nativeAdFillRate) {
                    Log.e("loadNativeAdc", "returnc");
                    return;
                }
                isLoadedBanner = true;
                isLoadingBanner = false;
                isFANNativeLoaded = true;
                addBanner(createFANBanner(nativeAdFillRate));
            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }

            @Override
            public void onMediaDownloaded(Ad ad) {
            }
        });
        nativeAdFillRate.loadAd();
    }

    /**
     * Replaces whatever the layout holds with a new standard-size AdMob banner; no listener is
     * attached, so none of the static flags change on this path.
     */
    private void loadAdmobMediation() {
        mBannerLayout.removeAllViews();
        mBannerLayout.setBackgroundColor(Color.TRANSPARENT);
        mAdView = new AdView(mActivity);
        mAdView.setAdSize(AdSize.BANNER);
        mAdView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        mAdView.refreshDrawableState();

        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        RelativeLayout.LayoutParams adParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Full width with centring keeps the banner pinned to the bottom centre of the layout.
        adParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        adParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        mBannerLayout.addView(mAdView, adParams);
    }

    private void addBanner(View bannerNativeAdView) {
        // With no scene manager or current scene, the new ad is dropped and the layout keeps its
        // previous contents.
        if (GameSceneManager.getInstance() == null || GameSceneManager.getInstance().getCurrentScene() == null)
            return;

        mBannerNativeAdView = bannerNativeAdView;
        mBannerLayout.removeAllViews();
        mBannerLayout.addView(mBannerNativeAdView, mBannerParams);
        mBannerLayout.bringToFront();
        mBannerLayout.bringChildToFront(mBannerNativeAdView);
        BunnyShooterActivity.GameScenes currentScene = GameSceneManager.getInstance().getCurrentScene().getSceneType();
        // A banner that finishes loading on a menu scene stays hidden until showBanner makes it
        // visible.
        if (currentScene != BunnyShooterActivity.GameScenes.GAMEPLAY && currentScene != BunnyShooterActivity.GameScenes.LOADING && mBannerLayout != null)
            mBannerLayout.setVisibility(View.INVISIBLE);
    }

    public void showBanner() {
        Log.d("BunnyShooterActivity", "showBanner()");
        // A null layout means loadBanners has never run, so there is nothing to show.
        if (mBannerLayout != null) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Log.d("BunnyShooterActivity", "showBanner(): visible");
                    mBannerLayout.setVisibility(View.VISIBLE);
                    mBannerLayout.bringToFront();
                }
            });
        }
    }

    /**
     * Hides the banner and at once starts a new load with the saved layout and params, so the next
     * showBanner can display a fresh ad.
     */
    public void removeBanner() {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mBannerLayout != null) {
                    mBannerLayout.setVisibility(View.INVISIBLE);
                    loadBanners(mBannerLayout, mBannerParams);
                }
            }
        });
    }

    /**
     * Runs on the caller's thread; the native chain is retried only when the previous chain
     * produced a native ad, otherwise a new AdMob view replaces the layout contents.
     */
    public void reloadNativeBanner() {
        if (isFANNativeLoaded && !RemoteConfig.getInstance().isOnlyAdmobMediationOnBanner()) {
            isFANNativeLoaded = false;
            loadNativeAdECPM();
        } else {
            loadAdmobMediation();
        }
    }

    private View createFANBanner(NativeAd nativeAd) {
        String nativeAdTitle = nativeAd.getAdHeadline();
        String nativeAdBody = nativeAd.getAdBodyText();
        // The return value is discarded; the icon is drawn through the MediaView passed to
        // registerViewForInteraction.
        nativeAd.getAdIcon();
        String nativeAdCallToAction = nativeAd.getAdCallToAction();

        LayoutInflater inflater = (LayoutInflater) mActivity.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent, so the view's layout params come from mBannerParams when
        // addBanner inserts it.
        View adView = inflater.inflate(R.layout.native_banner_ad_layout, null);

        MediaView nativeAdIconView = adView.findViewById(R.id.native_ad_icon_image);
        TextView nativeAdTitleView = adView.findViewById(R.id.native_ad_title);
        nativeAdTitleView.setText(nativeAdTitle);
        TextView nativeAdBodyView = adView.findViewById(R.id.native_ad_text);
        nativeAdBodyView.setText(nativeAdBody);

        // Add the AdOptionsView
        NativeAdLayout nativeAdLayout = adView.findViewById(R.id.native_ad_container);
        LinearLayout adChoicesContainer = adView.findViewById(R.id.fan_ad_choices);
        AdOptionsView adOptionsView = new AdOptionsView(mActivity, nativeAd, nativeAdLayout);
        // Clearing first keeps at most one options view in the container.
        adChoicesContainer.removeAllViews();
        adChoicesContainer.addView(adOptionsView, 0);

        Button nativeAdCallToActionView = adView.findViewById(R.id.native_cta);
        nativeAdCallToActionView.setText(nativeAdCallToAction);



        // Register the CTA button, body and title to listen for clicks.
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(nativeAdCallToActionView);
        clickableViews.add(nativeAdBodyView);
        clickableViews.add(nativeAdTitleView);
        // Binds the ad to the inflated view and uses the icon view as its media view, so clicks on
        // the listed views go to the ad.
        nativeAd.registerViewForInteraction(adView, nativeAdIconView, clickableViews);

        return adView;
    }

}
