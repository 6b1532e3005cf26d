package com.meldeto.rm;

/**
 * Shared callbacks that the banner, interstitial, native and rewarded listener interfaces all
 * extend.
 */
interface IExternalAdListener {

    /**
     * Called when ad is clicked
     */
    void clicked();

    /**
     * Called when ad is displayed
     */
    void displayed();

    /**
     * Called when ad is closed
     */
    void closed();

    /**
     * Called when ad failed to load
     */
    void failedToLoad();
}
