package com.bririra.mob.ads.aggregation.gdt;

import android.content.Context;
import android.view.ViewGroup;

import com.bririra.mob.ads.aggregation.gdt.interfaces.IGdtMobAdsManager;
import com.bririra.mob.ads.aggregation.gdt.nativ.GdtNativeAdManagerAdapter;
import com.bririra.mob.ads.aggregation.gdt.splash.GdtSplashAdapter;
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
 * Outer GDT: adapts the host's GDT SDK (IGdtMobAdsManager) for native, native express and splash.
 * Process-wide singleton; setGdtMobAdsManager must run before any create method. GDT takes the
 * app id with each ad, so init only keeps the slot and report.
 */
public class GdtAdsManager implements ITYAdsManager {

    private IGdtMobAdsManager gdtMobAdsManager;
    private ISDKSlot sdkSlot;
    private IDispatcherReport dispatcherReport;

    private static class SingletonHolder {
        private static final GdtAdsManager INSTANCE = new GdtAdsManager();
    }

    public static GdtAdsManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private GdtAdsManager() { }

    public void setGdtMobAdsManager(IGdtMobAdsManager gdtMobAdsManager) {
        this.gdtMobAdsManager = gdtMobAdsManager;
    }

    @Override
    public IBannerAd createBannerAd(Context context, ViewGroup viewGroup) {
        return null;
    }

    @Override
    public IInterstitialAd createInterstitialAd(Context context) {
        return null;
    }

    @Override
    public INativeAdManager createNativeAdManager(Context context, INativeAdListener listener, boolean flag) {
        return new GdtNativeAdManagerAdapter(gdtMobAdsManager.getNatAd(), gdtMobAdsManager.getNatExpressAd(), context, sdkSlot.getAppId(), sdkSlot.getSlotId(), listener, dispatcherReport);
    }

    @Override
    public IRewardVideoManager createRewardVideoManager(Context context) {
        return null;
    }

    @Override
    public ISplashAd createSplashAd(Context context, ViewGroup viewGroup, ISplashAdRequest request, SplashAdListener listener) {
        return new GdtSplashAdapter(gdtMobAdsManager.getSplashAd(), context, viewGroup, sdkSlot.getAppId(), request, listener);
    }

    @Override
    public void init(Context context, ISDKSlot sdkSlot, IDispatcherReport dispatcherReport) {
        this.sdkSlot = sdkSlot;
        this.dispatcherReport = dispatcherReport;
    }
}
