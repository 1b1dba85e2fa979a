/*
 * TT reward video loader: create with a context, then load against an IAdSlot.
 */
package com.bririra.mob.ads.aggregation.toutiao.interfaces.rewardvideo;

import android.content.Context;

public interface ITTRewardVideo {
    void create(Context context);

    void loadRewardVideoAd(IAdSlot slot, ITTRewardVideoAdListener listener);
}
