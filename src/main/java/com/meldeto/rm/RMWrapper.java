/*
 * Holds ad-wrapper state: one Activity per ad format, flags for session start and for interstitial
 * and rewarded loading, static placement and media ids, and a static slot for one shared instance.
 */
package com.meldeto.rm;

import android.app.Activity;

class RMWrapper {

    private Activity rewardedActivity;
    private Activity bannerActivity;
    private Activity fullscreenActivity;
    private Activity nativeActivity;

    private static RMWrapper ourInstance;

    private static final String LOG_TAG = "RMWrapper";

    private boolean sessionStarted;
    private boolean fullscreenLoaded;
    private boolean rewardedLoaded;

    private static String rewardedPlacementId;
    private static String bannerPlacementId;
    private static String nativePlacementId;
    private static String interstitialPlacementId;
    private static String mediaId;
}
