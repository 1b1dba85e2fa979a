/*
 * Banner events from the host SDK; BDBannerAdapter forwards each one, sending failures on as
 * "102".
 */
package com.bririra.mob.ads.aggregation.baidu.interfaces.banner;

public interface IBDBannerAdListener {
    void onADLoaded();

    void onAdClick();

    void onAdDismissed();

    void onAdFailed(String code, String message);

    void onAdShow();
}
