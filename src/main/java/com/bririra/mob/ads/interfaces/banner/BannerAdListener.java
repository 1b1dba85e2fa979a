/*
 * Banner lifecycle callbacks; ErrorBannerAd calls only onAdFailed, with its fixed pair.
 */
package com.bririra.mob.ads.interfaces.banner;

public interface BannerAdListener {
    void onADLoaded();

    void onAdClick();

    void onAdDismissed();

    void onAdFailed(String code, String msg);

    void onAdShow();
}
