/*
 * Callbacks for a TT interstitial's readiness, show, click, dismiss and failure.
 */
package com.bririra.mob.ads.aggregation.toutiao.interfaces.interstitial;

public interface ITTInterstitialAdListener {
    void onAdClick();

    void onAdDismissed();

    void onAdFailed(String code, String message);

    void onAdReady();

    void onAdShow();
}
