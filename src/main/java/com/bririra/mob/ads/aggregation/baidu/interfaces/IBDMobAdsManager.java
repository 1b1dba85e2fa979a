/*
 * Declares the host's Baidu entry points: one init hook plus one factory getter per ad format.
 * BaiduAdsManager wraps each object in the matching adapter, and it calls getInit from init with
 * the slot's app id.
 */
package com.bririra.mob.ads.aggregation.baidu.interfaces;

import com.bririra.mob.ads.aggregation.baidu.interfaces.banner.IBDBanner;
import com.bririra.mob.ads.aggregation.baidu.interfaces.interstitial.IBDInterstitialAd;
import com.bririra.mob.ads.aggregation.baidu.interfaces.nativ.IBaiduNative;
import com.bririra.mob.ads.aggregation.baidu.interfaces.rewardvideo.IBDRewardVideo;
import com.bririra.mob.ads.aggregation.baidu.interfaces.splash.IBDSplashAd;

// The host's Baidu SDK, handed in through IAggregationMagager; each getter is called once per ad created.
public interface IBDMobAdsManager {
    IBDinit getInit();

    IBDBanner getBanner();

    IBDInterstitialAd getInterstitialAd();

    IBaiduNative getNative();

    IBDRewardVideo getRewardVideo();

    IBDSplashAd getSplashAd();
}
