/*
 * A reward video delivered by onRewardVideoAdLoad; isVideoCached tells whether the video is stored
 * locally before showRewardVideoAd.
 */
package com.bririra.mob.ads.interfaces.rewardvideo;

public interface IRewardVideoAd {
    void setClosable(boolean closable);

    void setRewardAdEventListener(IRewardAdEventListener listener);

    boolean isVideoCached();

    void showRewardVideoAd();

    void onResume();

    void onPause();
}
