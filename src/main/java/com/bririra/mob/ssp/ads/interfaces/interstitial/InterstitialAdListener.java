/*
 * Callbacks an interstitial ad fires as it becomes ready, shows, is clicked, is dismissed or
 * fails.
 */
package com.bririra.mob.ssp.ads.interfaces.interstitial;

public interface InterstitialAdListener {
    void onAdClick();

    void onAdDismissed();

    void onAdFailed(String code, String msg);

    void onAdReady();

    void onAdShow();
}
