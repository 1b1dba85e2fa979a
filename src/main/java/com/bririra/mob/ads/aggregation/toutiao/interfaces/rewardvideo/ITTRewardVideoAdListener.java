/*
 * Outcome of a TT reward video load: error, loaded ad, or cached.
 */
package com.bririra.mob.ads.aggregation.toutiao.interfaces.rewardvideo;

public interface ITTRewardVideoAdListener {
    void onError(int code, String message);

    void onRewardVideoAdLoad(ITTRewardVideoAd ad);

    void onRewardVideoCached();
}
