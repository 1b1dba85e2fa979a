/*
 * Each ad format has its own create method returning a format-specific object. Banner and splash
 * receive the ViewGroup they render into, and the splash also takes its request and listener up
 * front. Interstitial, native and reward video objects load later through their own calls.
 */
package com.bririra.mob.ads.interfaces;

import android.content.Context;
import android.view.ViewGroup;

import com.bririra.mob.ads.interfaces.banner.IBannerAd;
import com.bririra.mob.ads.interfaces.interstitial.IInterstitialAd;
import com.bririra.mob.ads.interfaces.nativ.INativeAdListener;
import com.bririra.mob.ads.interfaces.nativ.INativeAdManager;
import com.bririra.mob.ads.interfaces.rewardvideo.IRewardVideoManager;
import com.bririra.mob.ads.interfaces.splash.ISplashAd;
import com.bririra.mob.ads.interfaces.splash.ISplashAdRequest;
import com.bririra.mob.ads.interfaces.splash.SplashAdListener;

// Ad factory of one ad source (SSP fallback or an SDK); init runs before the create calls.
public interface ITYAdsManager {
    /**
     * Gives the source its slot, and the report object that receives clicks and shows.
     */
    void init(Context context, ISDKSlot slot, IDispatcherReport report);

    IBannerAd createBannerAd(Context context, ViewGroup viewGroup);

    IInterstitialAd createInterstitialAd(Context context);

    INativeAdManager createNativeAdManager(Context context, INativeAdListener listener, boolean flag);

    IRewardVideoManager createRewardVideoManager(Context context);

    ISplashAd createSplashAd(Context context, ViewGroup viewGroup, ISplashAdRequest request, SplashAdListener listener);
}
