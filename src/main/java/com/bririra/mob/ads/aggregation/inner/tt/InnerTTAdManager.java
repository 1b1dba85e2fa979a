/*
 * Binds the TTSDK ad source, declared through @InnerAggregationSupport, to the ITYAdsManager
 * factory interface. init starts the SDK singleton with the slot's package name, media name and
 * app id, and keeps the dispatcher report. createNativeAdManager and createRewardVideoManager pass
 * that stored report on, so init has to run first or they receive null. Splash and reward video
 * objects are built with the Context cast to Activity, so a Context that is not an Activity makes
 * the cast throw ClassCastException.
 */
package com.bririra.mob.ads.aggregation.inner.tt;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.bririra.inject.annotation.AdSource;
import com.bririra.inject.annotation.InnerAggregationSupport;
import com.bririra.mob.ads.aggregation.inner.tt.splash.SplashAdImpl;
import com.bririra.mob.ads.aggregation.inner.tt.nativ.TTNativeAdManager;
import com.bririra.mob.ads.aggregation.inner.tt.rewardvideo.TTRewardVideoManager;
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

@InnerAggregationSupport(source = AdSource.TTSDK)
public class InnerTTAdManager implements ITYAdsManager {
    /**
     * Written only by init and read when the native and reward video managers are built, so each
     * of them receives the same reference.
     */
    private IDispatcherReport report;

    @Override
    public void init(Context context, ISDKSlot slot, IDispatcherReport report) {
        this.report = report;
        com.toutiao.TTSdkInitializer.getInstance().init(slot.getPackageName(), slot.getMediaName(), slot.getAppId());
    }

    @Override
    public ISplashAd createSplashAd(Context context, ViewGroup container, ISplashAdRequest request,
            SplashAdListener listener) {
        // The container, request and listener are passed through as given; only the Context is
        // narrowed to Activity.
        return new SplashAdImpl((Activity) context, container, request, listener);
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
    public INativeAdManager createNativeAdManager(Context context, INativeAdListener nativeAdListener, boolean isThirdPartyDownloader) {
        return new TTNativeAdManager(nativeAdListener, report, isThirdPartyDownloader);
    }

    @Override
    public IRewardVideoManager createRewardVideoManager(Context context) {
        return new TTRewardVideoManager((Activity) context, "", report);
    }

}
