/*
 * TTNativeAdManagerAdapter calls create once before any loadFeedAd against an IAdSlot.
 */
package com.bririra.mob.ads.aggregation.toutiao.interfaces.nativ;

import android.content.Context;

import com.bririra.mob.ads.aggregation.toutiao.interfaces.rewardvideo.IAdSlot;

public interface ITTNativeAdManager {
    void create(Context context);

    void loadFeedAd(IAdSlot slot, ITTNativeLoadListener listener);
}
