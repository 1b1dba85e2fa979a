/*
 * TT interstitial driven through an Activity: create, load against an IAdSlot, report readiness,
 * show, and release via destory.
 */
package com.bririra.mob.ads.aggregation.toutiao.interfaces.interstitial;

import android.app.Activity;

import com.bririra.mob.ads.aggregation.toutiao.interfaces.rewardvideo.IAdSlot;

public interface ITTInterstitialAd {
    void create(Activity activity);

    void destory();

    boolean isAdReady();

    void loadAd(IAdSlot slot);

    void setListener(ITTInterstitialAdListener listener);

    void showAd(Activity activity);
}
