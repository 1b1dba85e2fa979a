/*
 * Reward video events from the host SDK; onRewardVerify carries the host's verified flag.
 */
package com.bririra.mob.ads.aggregation.baidu.interfaces.rewardvideo;

public interface IBDRewardVideoLinstener {
    void onAdLoaded();

    void onVideoCached();

    void onAdShow();

    void onAdClick();

    void onAdClose();

    void onVideoComplete();

    void onRewardVerify(boolean verified);

    void onAdFailed(String code, String message);
}
