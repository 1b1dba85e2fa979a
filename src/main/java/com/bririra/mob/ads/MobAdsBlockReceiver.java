/*
 * Serves as the entry point of an ad-mediation plugin driven by a dispatch host through the
 * BlockReceiver callbacks. onCreate builds a single MobAdsManagerImpl from the application context
 * and an optional file-provider path read from the host's map, then registers activity lifecycle
 * tracking. getBlockProxy later returns that same manager for the "MobAdsManager" protocol, after
 * attaching the caller's aggregation manager to it. getProtocolInterfaceNames reports the
 * interface names this plugin shares with the host. onCreate must run before getBlockProxy,
 * because the manager field is only assigned there.
 */
package com.bririra.mob.ads;

import android.content.Context;

import com.bririra.mob.ads.aggregation.baidu.interfaces.IBDMobAdsManager;
import com.bririra.mob.ads.aggregation.baidu.interfaces.IBDinit;
import com.bririra.mob.ads.aggregation.baidu.interfaces.banner.IBDBanner;
import com.bririra.mob.ads.aggregation.baidu.interfaces.banner.IBDBannerAdListener;
import com.bririra.mob.ads.aggregation.baidu.interfaces.interstitial.IBDInterstitialAd;
import com.bririra.mob.ads.aggregation.baidu.interfaces.interstitial.IBDInterstitialAdListener;
import com.bririra.mob.ads.aggregation.baidu.interfaces.nativ.BaiduVideoViewClickListener;
import com.bririra.mob.ads.aggregation.baidu.interfaces.nativ.IBaiduNative;
import com.bririra.mob.ads.aggregation.baidu.interfaces.nativ.IBaiduNativeAdItem;
import com.bririra.mob.ads.aggregation.baidu.interfaces.nativ.IBaiduNativeAdListener;
import com.bririra.mob.ads.aggregation.baidu.interfaces.nativ.IBaiduNativeView;
import com.bririra.mob.ads.aggregation.baidu.interfaces.rewardvideo.IBDRewardVideo;
import com.bririra.mob.ads.aggregation.baidu.interfaces.rewardvideo.IBDRewardVideoLinstener;
import com.bririra.mob.ads.aggregation.baidu.interfaces.splash.IBDSplashAd;
import com.bririra.mob.ads.aggregation.baidu.interfaces.splash.IBDSplashAdListener;
import com.bririra.mob.ads.aggregation.gdt.interfaces.IGdtMobAdsManager;
import com.bririra.mob.ads.aggregation.gdt.interfaces.IPermissionManager;
import com.bririra.mob.ads.aggregation.gdt.interfaces.nativ.IGdtNatAd;
import com.bririra.mob.ads.aggregation.gdt.interfaces.nativ.IGdtNatAdListener;
import com.bririra.mob.ads.aggregation.gdt.interfaces.nativ.IGdtNativeAdItem;
import com.bririra.mob.ads.aggregation.gdt.interfaces.nativeexpress.IAdBean;
import com.bririra.mob.ads.aggregation.gdt.interfaces.nativeexpress.IAdSize;
import com.bririra.mob.ads.aggregation.gdt.interfaces.nativeexpress.IGdtExpressADView;
import com.bririra.mob.ads.aggregation.gdt.interfaces.nativeexpress.IGdtNatExpressAd;
import com.bririra.mob.ads.aggregation.gdt.interfaces.nativeexpress.IGdtNatExpressAdListener;
import com.bririra.mob.ads.aggregation.gdt.interfaces.nativeexpress.IGdtNatExpressEventListener;
import com.bririra.mob.ads.aggregation.gdt.interfaces.nativeexpress.IGdtNatExpressMediaListener;
import com.bririra.mob.ads.aggregation.gdt.interfaces.splash.IGdtSplashADListener;
import com.bririra.mob.ads.aggregation.gdt.interfaces.splash.IGdtSplashAd;
import com.bririra.mob.ads.aggregation.toutiao.interfaces.ITTInit;
import com.bririra.mob.ads.aggregation.toutiao.interfaces.ITTMobAdsManager;
import com.bririra.mob.ads.aggregation.toutiao.interfaces.banner.ITTBannerAdListener;
import com.bririra.mob.ads.aggregation.toutiao.interfaces.banner.ITTBannerAdManager;
import com.bririra.mob.ads.aggregation.toutiao.interfaces.interstitial.ITTInterstitialAd;
import com.bririra.mob.ads.aggregation.toutiao.interfaces.interstitial.ITTInterstitialAdListener;
import com.bririra.mob.ads.aggregation.toutiao.interfaces.nativ.ITTImage;
import com.bririra.mob.ads.aggregation.toutiao.interfaces.nativ.ITTNativeAdItem;
import com.bririra.mob.ads.aggregation.toutiao.interfaces.nativ.ITTNativeAdManager;
import com.bririra.mob.ads.aggregation.toutiao.interfaces.nativ.ITTNativeLoadListener;
import com.bririra.mob.ads.aggregation.toutiao.interfaces.nativ.TTAdDownloadListener;
import com.bririra.mob.ads.aggregation.toutiao.interfaces.nativ.TTAdInteractionListener;
import com.bririra.mob.ads.aggregation.toutiao.interfaces.rewardvideo.IAdSlot;
import com.bririra.mob.ads.aggregation.toutiao.interfaces.rewardvideo.ITTAppDownloadListener;
import com.bririra.mob.ads.aggregation.toutiao.interfaces.rewardvideo.ITTRewardAdInteractionListener;
import com.bririra.mob.ads.aggregation.toutiao.interfaces.rewardvideo.ITTRewardVideo;
import com.bririra.mob.ads.aggregation.toutiao.interfaces.rewardvideo.ITTRewardVideoAd;
import com.bririra.mob.ads.aggregation.toutiao.interfaces.rewardvideo.ITTRewardVideoAdListener;
import com.bririra.mob.ads.aggregation.toutiao.interfaces.splash.ITTSplashAd;
import com.bririra.mob.ads.aggregation.toutiao.interfaces.splash.ITTSplashAdInteractionListener;
import com.bririra.mob.ads.aggregation.toutiao.interfaces.splash.ITTSplashAdListener;
import com.bririra.mob.ads.aggregation.toutiao.interfaces.splash.ITTSplashManager;
import com.bririra.mob.ads.init.ActivityLifecycleManager;
import com.bririra.mob.ads.log.LogUtil;
import com.bririra.mob.ads.interfaces.IImage;
import com.bririra.mob.ads.interfaces.IMobAdsManager;
import com.bririra.mob.ads.interfaces.aggregation.IAggregationMagager;
import com.bririra.mob.ads.interfaces.banner.BannerAdListener;
import com.bririra.mob.ads.interfaces.banner.IBannerAd;
import com.bririra.mob.ads.interfaces.banner.IBannerAdRequest;
import com.bririra.mob.ads.interfaces.base.IADSize;
import com.bririra.mob.ads.interfaces.base.IADView;
import com.bririra.mob.ads.interfaces.interstitial.IInterstitialAd;
import com.bririra.mob.ads.interfaces.interstitial.IInterstitialAdRequest;
import com.bririra.mob.ads.interfaces.interstitial.InterstitialAdListener;
import com.bririra.mob.ads.interfaces.nativ.AdInteractionListener;
import com.bririra.mob.ads.interfaces.nativ.DownloadListener;
import com.bririra.mob.ads.interfaces.nativ.INativeAdItem;
import com.bririra.mob.ads.interfaces.nativ.INativeAdListener;
import com.bririra.mob.ads.interfaces.nativ.INativeAdManager;
import com.bririra.mob.ads.interfaces.nativ.INativeAdRequest;
import com.bririra.mob.ads.interfaces.nativeexpress.INativeExpressADRequest;
import com.bririra.mob.ads.interfaces.nativeexpress.INativeExpressADView;
import com.bririra.mob.ads.interfaces.nativeexpress.NatExpressEventListener;
import com.bririra.mob.ads.interfaces.nativeexpress.NativeExpressMediaListener;
import com.bririra.mob.ads.interfaces.rewardvideo.IRewardAdEventListener;
import com.bririra.mob.ads.interfaces.rewardvideo.IRewardVideoAd;
import com.bririra.mob.ads.interfaces.rewardvideo.IRewardVideoAdListener;
import com.bririra.mob.ads.interfaces.rewardvideo.IRewardVideoManager;
import com.bririra.mob.ads.interfaces.rewardvideo.IRewardVideoRequest;
import com.bririra.mob.ads.interfaces.splash.ISplashAd;
import com.bririra.mob.ads.interfaces.splash.ISplashAdRequest;
import com.bririra.mob.ads.interfaces.splash.SplashAdListener;
import com.bririra.mob.dispatch.BlockReceiver;
import com.bririra.mob.protocol.ParamsEntry;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class MobAdsBlockReceiver implements BlockReceiver {

    /**
     * Shared manager instance, null until onCreate runs and replaced on every later onCreate call;
     * getBlockProxy returns this exact object rather than a copy.
     */
    private MobAdsManagerImpl mMobAdsManager;

    @Override
    public void onCreate(Context appContext, Map map, Object... params) {
        // Logs a fixed version label once per onCreate call, with no conditions around it.
        LogUtil.debug("MobAdsBlockReceiver onCreate: version is 2320");

        // The result may be null when the host supplies no path, and it is passed to the
        // constructor as is.
        String fileProviderPath = getFileProvidePath(map);
        // Each onCreate call creates a fresh manager, so calling it twice drops the first instance
        // along with any aggregation manager already attached to it.
        mMobAdsManager = new MobAdsManagerImpl(appContext, fileProviderPath);
        // Lifecycle registration happens after the manager exists, so any lifecycle callbacks that
        // reach the manager see a constructed object.
        ActivityLifecycleManager.getInstance().register();
    }

    /**
     * 获取由外部提供的，融合方内部所需要的，fileProvider的路径
     */
    private String getFileProvidePath(Map map) {
        // Reads one well-known key from the host map; a null map would throw NullPointerException
        // here.
        Object filePathObj = map.get("__mob_ads_file_provider_path__");
        if (filePathObj != null) {
            // Any non-null value is accepted and converted with toString, so a non-String value
            // becomes its string form rather than being rejected.
            return filePathObj.toString();
        }
        // A missing key and an explicit null value both end up here, and the two cases cannot be
        // told apart downstream.
        return null;
    }

    /**
     * Only one protocol name is recognised; the host receives the shared manager for it and null
     * for anything else.
     */
    @Override
    public Object getBlockProxy(String protocol, Map map, Object... params) {
        // A switch on a String calls hashCode on protocol, so a null protocol throws
        // NullPointerException instead of reaching the null return.
        switch (protocol) {
            case "MobAdsManager":
                // The caller must pass a ParamsEntry as the first extra argument; an empty params
                // array throws ArrayIndexOutOfBoundsException, and any other type throws
                // ClassCastException.
                ParamsEntry paramsEntry = (ParamsEntry) params[0];
                // A null proxy passes the cast unchanged and is handed to the manager as null; a
                // non-null proxy of another type throws ClassCastException.
                IAggregationMagager aggregationMagager = (IAggregationMagager) paramsEntry.proxy;
                // The aggregation manager is set on the single shared instance, so each request
                // replaces the one attached by the previous request. This call throws
                // NullPointerException if onCreate has not run yet.
                mMobAdsManager.setAggregationManager(aggregationMagager);
                return mMobAdsManager;
        }

        // Any protocol name other than the one handled above yields null, so the caller has to
        // check the result.
        return null;
    }

    /**
     * Nothing is released here: the manager stays referenced by this receiver and the lifecycle
     * registration made in onCreate is left as it is.
     */
    @Override
    public void onDestroy() {

    }

    /**
     * Every command is accepted and ignored, whatever its name, map or arguments.
     */
    @Override
    public void command(String command, Map map, Object... params) {

    }

    @Override
    public int getTheme() {
        // Returns a fixed platform theme resource id and does not depend on any state set in
        // onCreate.
        return android.R.style.Theme_Holo_Light_NoActionBar;
    }

    @Override
    public List<String> getProtocolInterfaceNames() {
        // Builds a fixed-size list of fully qualified class names, so callers that try to add to
        // or remove from it get UnsupportedOperationException. The entries come in groups. First
        // come the generic ad-format protocols: splash, interstitial, banner, reward video, native
        // and native express. Next are the shared base types, then the caller callback interface,
        // and last the per-network adapter protocols from the aggregation packages. A new shared
        // interface is reported to the host only once its name is added to this list.
        return Arrays.asList(IMobAdsManager.class.getName(),
                ISplashAd.class.getName(),
                ISplashAdRequest.class.getName(),
                SplashAdListener.class.getName(),
                IInterstitialAd.class.getName(),
                IInterstitialAdRequest.class.getName(),
                InterstitialAdListener.class.getName(),
                IBannerAd.class.getName(),
                IBannerAdRequest.class.getName(),
                BannerAdListener.class.getName(),
                IRewardVideoManager.class.getName(),
                IRewardVideoRequest.class.getName(),
                IRewardVideoAdListener.class.getName(),
                IRewardVideoAd.class.getName(),
                IRewardAdEventListener.class.getName(),
                INativeAdManager.class.getName(),
                INativeAdRequest.class.getName(),
                INativeAdListener.class.getName(),
                INativeAdItem.class.getName(),
                INativeExpressADRequest.class.getName(),
                INativeExpressADView.class.getName(),
                NatExpressEventListener.class.getName(),
                NativeExpressMediaListener.class.getName(),
                DownloadListener.class.getName(),
                // 协议
                IImage.class.getName(),
                IADView.class.getName(),
                IADSize.class.getName(),
                AdInteractionListener.class.getName(),
                // 接入方回调协议
                IAggregationMagager.class.getName(),
                // 以下是适配方协议
                IBDMobAdsManager.class.getName(),
                IBDSplashAd.class.getName(),
                IBDSplashAdListener.class.getName(),
                IBDBanner.class.getName(),
                IBDinit.class.getName(),
                IBDRewardVideoLinstener.class.getName(),
                IBDRewardVideo.class.getName(),
                IBDInterstitialAd.class.getName(),
                IBDInterstitialAdListener.class.getName(),
                BaiduVideoViewClickListener.class.getName(),
                IBDBanner.class.getName(),
                IBDBannerAdListener.class.getName(),
                IBaiduNative.class.getName(),
                IBaiduNativeAdItem.class.getName(),
                IBaiduNativeAdListener.class.getName(),
                IBaiduNativeView.class.getName(),
                ITTMobAdsManager.class.getName(),
                ITTInit.class.getName(),
                IAdSlot.class.getName(),
                ITTAppDownloadListener.class.getName(),
                ITTRewardAdInteractionListener.class.getName(),
                ITTRewardVideo.class.getName(),
                ITTRewardVideoAd.class.getName(),
                ITTRewardVideoAdListener.class.getName(),
                ITTSplashAd.class.getName(),
                ITTSplashAdInteractionListener.class.getName(),
                ITTSplashManager.class.getName(),
                ITTSplashAdListener.class.getName(),
                ITTInterstitialAd.class.getName(),
                ITTInterstitialAdListener.class.getName(),
                ITTBannerAdManager.class.getName(),
                ITTBannerAdListener.class.getName(),
                ITTImage.class.getName(),
                ITTNativeAdItem.class.getName(),
                ITTNativeAdManager.class.getName(),
                ITTNativeLoadListener.class.getName(),
                TTAdInteractionListener.class.getName(),
                TTAdDownloadListener.class.getName(),
                IGdtMobAdsManager.class.getName(),
                IGdtSplashAd.class.getName(),
                IGdtSplashADListener.class.getName(),
                IGdtNatAd.class.getName(),
                IGdtNatAdListener.class.getName(),
                IGdtNativeAdItem.class.getName(),
                IAdBean.class.getName(),
                IAdSize.class.getName(),
                IGdtExpressADView.class.getName(),
                IGdtNatExpressAd.class.getName(),
                IPermissionManager.class.getName(),
                IGdtNatExpressAdListener.class.getName(),
                IGdtNatExpressEventListener.class.getName(),
                IGdtNatExpressMediaListener.class.getName()

        );
    }
}
