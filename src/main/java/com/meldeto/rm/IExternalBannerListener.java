package com.meldeto.rm;

import android.view.View;

/**
 * Banner variant: its loaded callback hands over the view that is to be placed on screen.
 */
interface IExternalBannerListener extends IExternalAdListener {

    /**
     * Called when banner is loaded
     */
    void loaded(View view);
}
