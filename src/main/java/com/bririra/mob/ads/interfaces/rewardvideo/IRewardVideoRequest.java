/*
 * Adds the reward name and amount, a pre-cache flag, orientation, a confirm policy and an extra
 * media string.
 */
package com.bririra.mob.ads.interfaces.rewardvideo;

import com.bririra.mob.ads.interfaces.IBaseAdRequest;

public interface IRewardVideoRequest extends IBaseAdRequest {
    int getDownloadConfirmPolicy();

    boolean getVideoPreCache();

    String getRewardName();

    long getRewardAmount();

    String getMediaExtra();

    int getOrientation();
}
