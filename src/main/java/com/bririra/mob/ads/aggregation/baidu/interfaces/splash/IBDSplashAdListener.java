/*
 * Splash events reported by the host SDK.
 */
package com.bririra.mob.ads.aggregation.baidu.interfaces.splash;

public interface IBDSplashAdListener {
    void onAdShow();

    void onAdClick();

    void onAdDismissed();

    void onAdFailed(String code, String message);
}
