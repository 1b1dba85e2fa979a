/*
 * Load outcome: the ad, a separate cache notice, or an error code and message.
 */
package com.bririra.mob.ads.interfaces.rewardvideo;

public interface IRewardVideoAdListener {
    void onError(String code, String msg);

    void onRewardVideoAdLoad(IRewardVideoAd ad);

    void onRewardVideoCached();
}
