package com.meldeto.rm;

/**
 * Rewarded variant: adds a reward callback and a failure callback for showing.
 */
public interface IExternalRewardedVideoListener extends IExternalAdListener{

    /**
     * Called when rewarded video or interstitial is loaded
     */
    void loaded();

    /**
     * Called when user received reward
     */
    void completed();

    /**
     * Called when rewarded video or interstitial failed to show
     */
    void failedToShow();
}
