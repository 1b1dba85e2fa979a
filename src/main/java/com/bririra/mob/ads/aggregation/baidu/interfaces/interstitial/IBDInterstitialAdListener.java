/*
 * Interstitial events; BDInterstitialAdapter forwards them one to one, sending failures on with
 * code "102".
 */
package com.bririra.mob.ads.aggregation.baidu.interfaces.interstitial;

public interface IBDInterstitialAdListener {
    void onAdClick();

    void onAdDismissed();

    void onAdFailed(String code, String message);

    void onAdReady();

    void onAdShow();
}
