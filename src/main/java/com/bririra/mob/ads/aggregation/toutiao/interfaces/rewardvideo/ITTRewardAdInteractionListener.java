/*
 * Events from a shown TT reward video, including reward verification with amount and name.
 */
package com.bririra.mob.ads.aggregation.toutiao.interfaces.rewardvideo;

public interface ITTRewardAdInteractionListener {
    void onAdShow();

    void onAdVideoBarClick();

    void onAdClose();

    void onVideoComplete();

    void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName);
}
