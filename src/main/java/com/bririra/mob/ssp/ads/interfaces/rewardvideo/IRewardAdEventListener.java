/*
 * Playback-time events of a shown reward video, including the reward check with its name and
 * amount.
 */
package com.bririra.mob.ssp.ads.interfaces.rewardvideo;

public interface IRewardAdEventListener {
    void onAdShow();

    void onAdClose();

    void onAdVideoBarClick();

    void onRewardVerify(boolean rewardVerify, String rewardName, long rewardAmount);

    void onVideoComplete();
}
