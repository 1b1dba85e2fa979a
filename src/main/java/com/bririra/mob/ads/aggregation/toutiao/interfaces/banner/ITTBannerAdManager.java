/*
 * TT banner manager: create binds it to a context and container, then loadBannerAd loads against
 * an IAdSlot, reporting to ITTBannerAdListener.
 */
package com.bririra.mob.ads.aggregation.toutiao.interfaces.banner;

import android.content.Context;
import android.view.ViewGroup;

import com.bririra.mob.ads.aggregation.toutiao.interfaces.rewardvideo.IAdSlot;

public interface ITTBannerAdManager {
    void create(Context context, ViewGroup container);

    void destroy();

    void loadBannerAd(IAdSlot slot, ITTBannerAdListener listener);
}
