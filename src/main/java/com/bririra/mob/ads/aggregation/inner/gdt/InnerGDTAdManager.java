package com.bririra.mob.ads.aggregation.inner.gdt;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.bririra.inject.annotation.AdSource;
import com.bririra.inject.annotation.InnerAggregationSupport;
import com.bririra.mob.ads.aggregation.inner.gdt.splash.GdtSplashAdImpl;
import com.bririra.mob.ads.interfaces.IDispatcherReport;
import com.bririra.mob.ads.interfaces.ISDKSlot;
import com.bririra.mob.ads.interfaces.ITYAdsManager;
import com.bririra.mob.ads.interfaces.banner.IBannerAd;
import com.bririra.mob.ads.interfaces.interstitial.IInterstitialAd;
import com.bririra.mob.ads.interfaces.nativ.INativeAdListener;
import com.bririra.mob.ads.interfaces.nativ.INativeAdManager;
import com.bririra.mob.ads.interfaces.rewardvideo.IRewardVideoManager;
import com.bririra.mob.ads.interfaces.splash.ISplashAd;
import com.bririra.mob.ads.interfaces.splash.ISplashAdRequest;
import com.bririra.mob.ads.interfaces.splash.SplashAdListener;

/**
 * Registered under AdSource.GDTSDK; only splash is registered for it. The GDT SDK takes the app id
 * with each ad.
 */
@InnerAggregationSupport(source = AdSource.GDTSDK)
public class InnerGDTAdManager implements ITYAdsManager {
    private String appId;

    @Override
    public void init(Context context, ISDKSlot slot, IDispatcherReport report) {
        this.appId = slot.getAppId();
    }

    @Override
    public ISplashAd createSplashAd(Context context, ViewGroup container, ISplashAdRequest request, SplashAdListener listener) {
        return new GdtSplashAdImpl((Activity) context, container, appId, request, listener);
    }

    @Override
    public IBannerAd createBannerAd(Context context, ViewGroup container) {
        return null;
    }

    @Override
    public IInterstitialAd createInterstitialAd(Context context) {
        return null;
    }

    @Override
    public INativeAdManager createNativeAdManager(Context context, INativeAdListener listener, boolean flag) {
        return null;
    }

    @Override
    public IRewardVideoManager createRewardVideoManager(Context context) {
        return null;
    }
}
