/*
 * Callbacks of a splash ad: shown, dismissed, clicked, or failed with a code and message.
 */
package com.bririra.mob.ssp.ads.interfaces.splash;

public interface SplashAdListener {
    void onAdShow();

    void onAdDismissed();

    void onAdClick();

    void onAdFailed(String code, String msg);
}
