/*
 * A loaded TT reward video, shown from an Activity with an interaction listener.
 */
package com.bririra.mob.ads.aggregation.toutiao.interfaces.rewardvideo;

import android.app.Activity;

public interface ITTRewardVideoAd {
    void showRewardVideoAd(Activity activity);

    void setRewardAdInteractionListener(ITTRewardAdInteractionListener listener);
}
