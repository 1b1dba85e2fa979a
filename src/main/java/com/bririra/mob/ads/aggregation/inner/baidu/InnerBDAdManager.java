package com.bririra.mob.ads.aggregation.inner.baidu;

import android.content.Context;
import android.view.ViewGroup;

import com.adsdk.manager.BDAdsManager;
import com.bririra.inject.annotation.AdSource;
import com.bririra.inject.annotation.InnerAggregationSupport;
import com.bririra.mob.ads.aggregation.inner.baidu.banner.BDBannerAdImpl;
import com.bririra.mob.ads.aggregation.inner.baidu.interstitial.BDInterstitialAdImpl;
import com.bririra.mob.ads.aggregation.inner.baidu.nativ.BaiduNativeAdManager;
import com.bririra.mob.ads.aggregation.inner.baidu.rewardvideo.BDRewardVideoManager;
import com.bririra.mob.ads.aggregation.inner.baidu.splash.BDSplashAdImpl;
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
 * Registered under AdSource.BDSDK. Serves native, banner, interstitial, reward video and splash
 * through the inner Baidu SDK.
 */
@InnerAggregationSupport(source = AdSource.BDSDK)
public class InnerBDAdManager implements ITYAdsManager {
    private IDispatcherReport report;

    @Override
    public void init(Context context, ISDKSlot slot, IDispatcherReport report) {
        this.report = report;
        BDAdsManager.getInstance().init(context, slot.getPackageName(), slot.getAppId());
    }

    @Override
    public ISplashAd createSplashAd(Context context, ViewGroup container, ISplashAdRequest request, SplashAdListener listener) {
        return new BDSplashAdImpl(context, container, request, listener);
    }

    @Override
    public IBannerAd createBannerAd(Context context, ViewGroup container) {
        return new BDBannerAdImpl(context, container);
    }

    @Override
    public IInterstitialAd createInterstitialAd(Context context) {
        return new BDInterstitialAdImpl(context);
    }

    @Override
    public INativeAdManager createNativeAdManager(Context context, INativeAdListener listener, boolean flag) {
        return new BaiduNativeAdManager(context, listener, report);
    }

    @Override
    public IRewardVideoManager createRewardVideoManager(Context context) {
        return new BDRewardVideoManager(context, report);
    }
}
