/*
 * Callbacks for a TT banner's load, show, click, dismiss and failure, with a refresh-time getter.
 */
package com.bririra.mob.ads.aggregation.toutiao.interfaces.banner;

public interface ITTBannerAdListener {
    long getRefreshTime();

    void onADLoaded();

    void onAdClick();

    void onAdDismissed();

    void onAdFailed(String code, String message);

    void onAdShow();
}
