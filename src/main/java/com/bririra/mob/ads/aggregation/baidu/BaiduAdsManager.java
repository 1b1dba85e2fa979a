package com.bririra.mob.ads.aggregation.baidu;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.bririra.mob.ads.aggregation.baidu.banner.BDBannerAdapter;
import com.bririra.mob.ads.aggregation.baidu.interfaces.IBDMobAdsManager;
import com.bririra.mob.ads.aggregation.baidu.interstitial.BDInterstitialAdapter;
import com.bririra.mob.ads.aggregation.baidu.nativ.BDNativeAdManagerAdapter;
import com.bririra.mob.ads.aggregation.baidu.rewardvideo.BDRewardVideoAdapter;
import com.bririra.mob.ads.aggregation.baidu.splash.BDSplashAdapter;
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
 * Outer Baidu: adapts the host's Baidu SDK (IBDMobAdsManager). Process-wide singleton;
 * setBdMobAdsManager must run before init or any create method.
 */
public class BaiduAdsManager implements ITYAdsManager {

    private IBDMobAdsManager bdMobAdsManager;
    private ISDKSlot sdkSlot;
    private IDispatcherReport dispatcherReport;

    private static class SingletonHolder {
        private static final BaiduAdsManager INSTANCE = new BaiduAdsManager();
    }

    public static BaiduAdsManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private BaiduAdsManager() { }

    public void setBdMobAdsManager(IBDMobAdsManager bdMobAdsManager) {
        this.bdMobAdsManager = bdMobAdsManager;
    }

    @Override
    public IBannerAd createBannerAd(Context context, ViewGroup viewGroup) {
        return new BDBannerAdapter(bdMobAdsManager.getBanner(), context, viewGroup);
    }

    @Override
    public IInterstitialAd createInterstitialAd(Context context) {
        return new BDInterstitialAdapter(bdMobAdsManager.getInterstitialAd(), (Activity) context);
    }

    @Override
    public INativeAdManager createNativeAdManager(Context context, INativeAdListener listener, boolean flag) {
        return new BDNativeAdManagerAdapter(bdMobAdsManager.getNative(), context, listener, sdkSlot.getSlotId(), dispatcherReport);
    }

    @Override
    public IRewardVideoManager createRewardVideoManager(Context context) {
        return new BDRewardVideoAdapter(bdMobAdsManager.getRewardVideo(), context, sdkSlot.getSlotId(), dispatcherReport);
    }

    @Override
    public ISplashAd createSplashAd(Context context, ViewGroup viewGroup, ISplashAdRequest request, SplashAdListener listener) {
        return new BDSplashAdapter(bdMobAdsManager.getSplashAd(), context, viewGroup, request, listener);
    }

    @Override
    public void init(Context context, ISDKSlot sdkSlot, IDispatcherReport dispatcherReport) {
        this.sdkSlot = sdkSlot;
        this.dispatcherReport = dispatcherReport;
        this.bdMobAdsManager.getInit().init(context, sdkSlot.getAppId());
    }
}
