/*
 * Load-time callbacks: an error, the loaded ad, and later a cache-complete signal.
 */
package com.bririra.mob.ssp.ads.interfaces.rewardvideo;

public interface IRewardVideoAdListener {
    void onError(String code, String message);

    void onRewardVideoAdLoad(IRewardVideoAd ad);

    void onRewardVideoCached();
}
