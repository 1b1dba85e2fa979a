/*
 * Outcome of a TT splash load: error, loaded ad, or timeout.
 */
package com.bririra.mob.ads.aggregation.toutiao.interfaces.splash;

public interface ITTSplashAdListener {
    void onError(int code, String message);

    void onSplashAdLoad(ITTSplashAd ad);

    void onTimeout();
}
