/*
 * Gives out banner, interstitial, native, reward-video and splash ads that sit on top of a wrapped
 * IMobAdsManager. Each create method first checks the stored app id through AdRequestValidator.
 * Banner, interstitial and splash also check the context, and banner and splash also the container
 * view. A failed check is logged and returns an error object holding the code and description. A
 * passed check returns an aggregation object that is given this manager. Each setter stores its
 * value here where this class uses it, and passes it on to the wrapped manager. The checks read
 * appId and allowApplicationContext at the moment an ad is created.
 */
package com.bririra.mob.ads.aggregation.main;

import android.content.Context;
import android.view.ViewGroup;

import com.bririra.mob.ads.aggregation.main.banner.BannerAd;
import com.bririra.mob.ads.aggregation.main.interstitial.AggregationInterstitialAd;
import com.bririra.mob.ads.aggregation.main.nativ.AggregationNativeAdManager;
import com.bririra.mob.ads.aggregation.main.rewardvideo.AggregationRewardVideoManager;
import com.bririra.mob.ads.aggregation.main.splash.AggregationSplashAd;
import com.bririra.mob.ads.banner.ErrorBannerAd;
import com.bririra.mob.ads.interstitial.ErrorInterstitialAd;
import com.bririra.mob.ads.reward.ErrorRewardVideoManager;
import com.bririra.mob.ads.splash.FailedSplashAd;
import com.bririra.mob.ads.log.AdRequestValidator;
import com.bririra.mob.ads.log.LogUtil;
import com.bririra.mob.ads.interfaces.IMobAdsManager;
import com.bririra.mob.ads.interfaces.MobAdsManagerAdapter;
import com.bririra.mob.ads.interfaces.banner.IBannerAd;
import com.bririra.mob.ads.interfaces.interstitial.IInterstitialAd;
import com.bririra.mob.ads.interfaces.nativ.INativeAdListener;
import com.bririra.mob.ads.interfaces.nativ.INativeAdManager;
import com.bririra.mob.ads.interfaces.rewardvideo.IRewardVideoManager;
import com.bririra.mob.ads.interfaces.splash.ISplashAd;
import com.bririra.mob.ads.interfaces.splash.ISplashAdRequest;
import com.bririra.mob.ads.interfaces.splash.SplashAdListener;
import com.bririra.mob.ads.nativ.ErrorNativeAdManager;

public class AggregationAdsManager extends MobAdsManagerAdapter {
    /**
     * The wrapped manager gets each setting that the setters pass on. getAdsManager hands it out
     * as the fallback that serves a slot when dispatch picks no other SDK.
     */
    private IMobAdsManager mobAdsManager;
    private String appId;
    private boolean logEnabled = false;
    /**
     * Passed as the allow flag to the validators that check a context. It starts as false and
     * changes only through setAllowApplicationContext.
     */
    private boolean allowApplicationContext = false;
    private String userId;


    public AggregationAdsManager(IMobAdsManager mobAdsManager) {
        this.mobAdsManager = mobAdsManager;
    }

    /**
     * The dispatchers call this when no target SDK takes a slot. BannerAd calls it to load
     * directly when it has no container.
     */
    public IMobAdsManager getAdsManager() {
        return mobAdsManager;
    }

    public String getAppId() {
        return appId;
    }


    @Override
    public IBannerAd createBannerAd(Context context, ViewGroup viewGroup) {
        // The validator returns null when the request passes. Otherwise it returns an array whose
        // first entry is an error code and second a description. Both are logged and both go into
        // the error ad, so the caller still gets a non-null IBannerAd.
        String[] requestValidate = AdRequestValidator.validateAppIdWithView(context, allowApplicationContext, viewGroup, appId);
        if (requestValidate != null) {
            LogUtil.error("[ error code: " + requestValidate[0] + ", error des: " + requestValidate[1] + " ]");
            return new ErrorBannerAd(requestValidate[0], requestValidate[1]);
        }
        return new BannerAd(this, context, viewGroup);
    }

    @Override
    public IInterstitialAd createInterstitialAd(Context context) {
        String[] requestValidate = AdRequestValidator.validateAppIdWithContext(context, allowApplicationContext, appId);
        if (requestValidate != null) {
            LogUtil.error("[ error code: " + requestValidate[0] + ", error des: " + requestValidate[1] + " ]");
            return new ErrorInterstitialAd(requestValidate[0], requestValidate[1]);
        }
        return new AggregationInterstitialAd(this, context);
    }

    @Override
    public INativeAdManager createNativeAdManager(Context context, INativeAdListener iNativeAdListener, boolean flag) {
        // Native and reward-video creation check only the app id. No context or view is checked,
        // so allowApplicationContext has no effect on them.
        String[] requestValidate = AdRequestValidator.validateAppId(appId);
        if (requestValidate != null) {
            LogUtil.error("[ error code: " + requestValidate[0] + ", error des: " + requestValidate[1] + " ]");
            // The error native manager also gets the caller's listener, unlike the banner and
            // interstitial error objects.
            return new ErrorNativeAdManager(requestValidate[0], requestValidate[1], iNativeAdListener);
        }
        return new AggregationNativeAdManager(this, context, iNativeAdListener, flag);
    }

    @Override
    public IRewardVideoManager createRewardVideoManager(Context context) {
        String[] requestValidate = AdRequestValidator.validateAppId(appId);
        if (requestValidate != null) {
            LogUtil.error("[ error code: " + requestValidate[0] + ", error des: " + requestValidate[1] + " ]");
            return new ErrorRewardVideoManager(requestValidate[0], requestValidate[1]);
        }
        return new AggregationRewardVideoManager(this, context);
    }

    @Override
    public ISplashAd createSplashAd(Context context, ViewGroup viewGroup, ISplashAdRequest iSplashAdRequest, SplashAdListener splashAdListener) {
        // Splash also checks the position id taken from the request object, along with the
        // context, view and app id.
        String[] requestValidate = AdRequestValidator.validateAdParams(context, allowApplicationContext, viewGroup, appId, iSplashAdRequest.getPositionId());
        if (requestValidate != null) {
            LogUtil.error("[ error code: " + requestValidate[0] + ", error des: " + requestValidate[1] + " ]");
            // The splash listener is passed into the failed splash object so that it can be
            // reached on failure.
            return new FailedSplashAd(requestValidate[0], requestValidate[1], splashAdListener);
        }
        return new AggregationSplashAd(this, context, viewGroup, iSplashAdRequest, splashAdListener);
    }

    @Override
    public void setAllowApplicationContext(boolean allow) {
        // Stored because the context checks here read it, and passed on so that ads loaded
        // directly by the wrapped manager use the same setting.
        this.allowApplicationContext = allow;
        this.mobAdsManager.setAllowApplicationContext(allow);
    }

    @Override
    public void setAllowLandingPageShowWhenScreenLock(boolean allow) {
        this.mobAdsManager.setAllowLandingPageShowWhenScreenLock(allow);
    }

    @Override
    public void setAppId(String appId) {
        this.appId = appId;
        this.mobAdsManager.setAppId(appId);
    }

    @Override
    public void setLogSwitch(boolean enabled) {
        this.logEnabled = enabled;
        // LogUtil.enabled is a static field, so this switches LogUtil output for the whole
        // process, not only for this manager.
        LogUtil.enabled = enabled;
        this.mobAdsManager.setLogSwitch(enabled);
    }

    @Override
    public void setUserId(String userId) {
        this.userId = userId;
        this.mobAdsManager.setUserId(userId);
    }
}
