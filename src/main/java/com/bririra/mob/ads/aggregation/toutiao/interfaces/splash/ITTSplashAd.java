/*
 * A loaded TT splash, giving its view and taking an interaction listener.
 */
package com.bririra.mob.ads.aggregation.toutiao.interfaces.splash;

import android.view.View;

public interface ITTSplashAd {
    View getSplashView();

    void setSplashInteractionListener(ITTSplashAdInteractionListener listener);
}
