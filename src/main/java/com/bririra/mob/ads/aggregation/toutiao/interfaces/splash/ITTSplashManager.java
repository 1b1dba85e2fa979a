/*
 * TT splash manager: create with a context, load against an IAdSlot, release via destory.
 */
package com.bririra.mob.ads.aggregation.toutiao.interfaces.splash;

import android.content.Context;

import com.bririra.mob.ads.aggregation.toutiao.interfaces.rewardvideo.IAdSlot;

public interface ITTSplashManager {
    void create(Context context);

    void loadSplashAd(IAdSlot slot, ITTSplashAdListener listener);

    void destory();
}
