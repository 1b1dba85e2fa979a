/*
 * Every create method returns null, and init and the setters ignore their arguments, so a subclass
 * overrides only the formats and settings its source supports. A format left alone yields null,
 * not an object that reports a failure through a listener the way ErrorBannerAd does.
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

// No-op base: subclasses override only what they need.
public abstract class MobAdsManagerAdapter implements IMobAdsManager {
    /**
     * Keeps neither slot nor report; a subclass that needs them must override this method and
     * store them.
     */
    @Override
    public void init(Context context, ISDKSlot slot, IDispatcherReport report) {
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
        return null;
    }

    @Override
    public IRewardVideoManager createRewardVideoManager(Context context) {
        return null;
    }

    @Override
    public ISplashAd createSplashAd(Context context, ViewGroup viewGroup, ISplashAdRequest request, SplashAdListener listener) {
        return null;
    }

    /**
     * The setters store nothing, so calling them on this base has no later effect.
     */
    @Override
    public void setAllowApplicationContext(boolean allow) {
    }

    @Override
    public void setAllowLandingPageShowWhenScreenLock(boolean allow) {
    }

    @Override
    public void setAppId(String appId) {
    }

    @Override
    public void setLogSwitch(boolean enabled) {
    }

    @Override
    public void setUserId(String userId) {
    }
}
