/*
 * Splash callbacks: click, dismiss, show, and a failure with a code and message.
 */
package com.bririra.mob.ads.interfaces.splash;

public interface SplashAdListener {
    void onAdClick();

    void onAdDismissed();

    void onAdFailed(String code, String msg);

    void onAdShow();
}
