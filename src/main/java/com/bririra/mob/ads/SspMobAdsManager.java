/*
 * The fallback manager over the own SSP network. Each create method builds a new SSP-backed ad
 * object on every call, and banners always come back as an ErrorBannerAd. The three setters write
 * into the process-wide SspConfig singleton, so they affect every SSP ad created after them.
 * Methods not overridden here keep MobAdsManagerAdapter's behavior.
 */
package com.bririra.mob.ads;

import android.content.Context;
import android.view.ViewGroup;

import com.bririra.mob.ads.banner.ErrorBannerAd;
import com.bririra.mob.ads.interfaces.MobAdsManagerAdapter;
import com.bririra.mob.ads.interfaces.banner.IBannerAd;
import com.bririra.mob.ads.interfaces.interstitial.IInterstitialAd;
import com.bririra.mob.ads.interfaces.nativ.INativeAdListener;
import com.bririra.mob.ads.interfaces.nativ.INativeAdManager;
import com.bririra.mob.ads.interfaces.rewardvideo.IRewardVideoManager;
import com.bririra.mob.ads.interfaces.splash.ISplashAd;
import com.bririra.mob.ads.interfaces.splash.ISplashAdRequest;
import com.bririra.mob.ads.interfaces.splash.SplashAdListener;
import com.bririra.mob.ads.interstitial.SspInterstitialAd;
import com.bririra.mob.ads.nativ.SspNativeAdManager;
import com.bririra.mob.ads.reward.SspRewardVideoManager;
import com.bririra.mob.ads.splash.SplashAdWrapper;
import com.bririra.mob.ssp.base.SspConfig;

/**
 * The fallback manager: ads of the own SSP network, used when no SDK takes a slot.
 */
public class SspMobAdsManager extends MobAdsManagerAdapter {

    /**
     * "300" is the same code that ErrorCodeMapper uses for a load failure.
     */
    @Override
    public IBannerAd createBannerAd(Context context, ViewGroup viewGroup) {
        // The SSP network serves no banner.
        return new ErrorBannerAd("300", "banner not supported.");
    }

    @Override
    public IInterstitialAd createInterstitialAd(Context context) {
        // Nothing is cached; every call returns a new interstitial bound to the given context.
        return new SspInterstitialAd(context);
    }

    @Override
    public INativeAdManager createNativeAdManager(Context context, INativeAdListener iNativeAdListener, boolean flag) {
        // The host's listener and flag are passed to SspNativeAdManager unchanged.
        return new SspNativeAdManager(context, iNativeAdListener, flag);
    }

    @Override
    public IRewardVideoManager createRewardVideoManager(Context context) {
        return new SspRewardVideoManager(context);
    }

    @Override
    public ISplashAd createSplashAd(Context context, ViewGroup viewGroup, ISplashAdRequest iSplashAdRequest, SplashAdListener splashAdListener) {
        // The container, request and listener all go straight to SplashAdWrapper.
        return new SplashAdWrapper(context, viewGroup, iSplashAdRequest, splashAdListener);
    }

    @Override
    public void setAllowLandingPageShowWhenScreenLock(boolean allow) {
        // Stored in SspConfig, so the setting holds for the whole process rather than for one ad.
        SspConfig.getInstance().setAllowLandingPageShowWhenScreenLock(allow);
    }

    @Override
    public void setAppId(String appId) {
        // Held in the shared SspConfig; HostExample sets it before creating its first ad.
        SspConfig.getInstance().setAppId(appId);
    }

    @Override
    public void setUserId(String userId) {
        SspConfig.getInstance().setUserId(userId);
    }
}
