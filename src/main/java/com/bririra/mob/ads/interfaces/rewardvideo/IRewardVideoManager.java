/*
 * Each load takes its own listener, unlike the native manager.
 */
package com.bririra.mob.ads.interfaces.rewardvideo;

public interface IRewardVideoManager {
    void loadRewardVideoAd(IRewardVideoRequest request, IRewardVideoAdListener listener);

    void destroy();
}
