/*
 * Entry point into the host's outer TT SDK: one getter per ad format plus init, each returning the
 * interface the matching adapter drives.
 */
package com.bririra.mob.ads.aggregation.toutiao.interfaces;

import com.bririra.mob.ads.aggregation.toutiao.interfaces.banner.ITTBannerAdManager;
import com.bririra.mob.ads.aggregation.toutiao.interfaces.interstitial.ITTInterstitialAd;
import com.bririra.mob.ads.aggregation.toutiao.interfaces.nativ.ITTNativeAdManager;
import com.bririra.mob.ads.aggregation.toutiao.interfaces.rewardvideo.ITTRewardVideo;
import com.bririra.mob.ads.aggregation.toutiao.interfaces.splash.ITTSplashManager;

/**
 * The host's outer TT SDK. Each getter is called on every create, so it should give a fresh object.
 */
public interface ITTMobAdsManager {
    ITTBannerAdManager getBannerAd();

    ITTInterstitialAd getInterstitialAd();

    ITTNativeAdManager getNativeAdManager();

    ITTRewardVideo getRewardVideo();

    ITTSplashManager getSplashAd();

    /**
     * Supplies the ITTInit used to start the SDK with an app id.
     */
    ITTInit getInit();
}
