package com.meldeto.rm;

/**
 * Interstitial variant: loaded carries no view, unlike the banner listener.
 */
interface IExternalInterstitialListener extends IExternalAdListener {

    /**
     * Called when interstitial is loaded
     */
    void loaded();
}
