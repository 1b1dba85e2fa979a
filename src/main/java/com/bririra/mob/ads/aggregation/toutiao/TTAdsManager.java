/*
 * Process-wide entry point that turns the toutiao SDK wrapper into the generic ad interfaces: each
 * create method takes one ad object from the injected ITTMobAdsManager and wraps it in the
 * matching adapter. setTtMobAdsManager has to run first, because init and every create method
 * dereference that field. init then records the slot and report objects that the native and reward
 * video factories read, so those two throw a NullPointerException if called before init.
 */
package com.bririra.mob.ads.aggregation.toutiao;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.bririra.mob.ads.aggregation.toutiao.banner.TTBannerAdapter;
import com.bririra.mob.ads.aggregation.toutiao.interfaces.ITTMobAdsManager;
import com.bririra.mob.ads.aggregation.toutiao.interstitial.TTInterstitialAdapter;
import com.bririra.mob.ads.aggregation.toutiao.nativ.TTNativeAdManagerAdapter;
import com.bririra.mob.ads.aggregation.toutiao.rewardvideo.TTRewardVideoAdapter;
import com.bririra.mob.ads.aggregation.toutiao.splash.SplashAdapter;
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

public class TTAdsManager implements ITYAdsManager {

    private ITTMobAdsManager ttMobAdsManager;
    private ISDKSlot sdkSlot;
    private IDispatcherReport dispatcherReport;
    /**
     * Holder idiom: INSTANCE is built when getInstance first touches this class, and JVM class
     * initialization makes that creation happen once, even across threads.
     */
    private static class SingletonHolder {
        private static final TTAdsManager INSTANCE = new TTAdsManager();
    }
    public static TTAdsManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private TTAdsManager() { }

    /**
     * Replaces the wrapper for every later create call; adapters already made keep the ad objects
     * they were given.
     */
    public void setTtMobAdsManager(ITTMobAdsManager ttMobAdsManager) {
        this.ttMobAdsManager = ttMobAdsManager;
    }

    @Override
    public IBannerAd createBannerAd(Context context, ViewGroup viewGroup) {
        return new TTBannerAdapter(ttMobAdsManager.getBannerAd(), context, viewGroup);
    }

    @Override
    public IInterstitialAd createInterstitialAd(Context context) {
        // The cast throws ClassCastException if the context is not an Activity, for example an
        // application context.
        return new TTInterstitialAdapter(ttMobAdsManager.getInterstitialAd(), (Activity) context);
    }

    @Override
    public INativeAdManager createNativeAdManager(Context context, INativeAdListener iNativeAdListener, boolean flag) {
        return new TTNativeAdManagerAdapter(ttMobAdsManager.getNativeAdManager(), context, iNativeAdListener, sdkSlot.getSlotId(), dispatcherReport);
    }

    @Override
    public IRewardVideoManager createRewardVideoManager(Context context) {
        return new TTRewardVideoAdapter(ttMobAdsManager.getRewardVideo(), context, "", sdkSlot.getSlotId(), dispatcherReport);
    }

    @Override
    public ISplashAd createSplashAd(Context context, ViewGroup viewGroup, ISplashAdRequest iSplashAdRequest, SplashAdListener splashAdListener) {
        return new SplashAdapter(ttMobAdsManager.getSplashAd(), context, viewGroup, iSplashAdRequest, splashAdListener);
    }

    /**
     * The slot and report are stored before the SDK init is called, so they are set even if that
     * init call throws.
     */
    @Override
    public void init(Context context, ISDKSlot sdkSlot, IDispatcherReport dispatcherReport) {
        this.sdkSlot = sdkSlot;
        this.dispatcherReport = dispatcherReport;
        this.ttMobAdsManager.getInit().init(context, sdkSlot.getAppId(), false);
    }
}
