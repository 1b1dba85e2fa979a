/*
 * A loaded reward video: set its closability and event listener, check whether it is cached, then
 * show it.
 */
package com.bririra.mob.ssp.ads.interfaces.rewardvideo;

public interface IRewardVideoAd {
    /**
     * Whether the close button shows before the video completes.
     */
    void setClosable(boolean closable);

    void setRewardAdEventListener(IRewardAdEventListener listener);

    boolean isVideoCached();

    void showRewardVideoAd();
}
