/*
 * Adapts a toutiao interstitial wrapper to IInterstitialAd. The constructor fixes a target width
 * from the activity's screen and creates the SDK ad, loadAd requests a square image of that width,
 * and setListener installs a wrapper that forwards SDK events. Readiness, showing and destroying
 * delegate straight to the wrapper, with show taking the activity to display in.
 */
package com.bririra.mob.ads.aggregation.toutiao.interstitial;

import android.app.Activity;

import com.bririra.inject.annotation.OuterAdSupport;
import com.bririra.inject.annotation.AdType;
import com.bririra.inject.annotation.AdSource;
import com.bririra.mob.ads.aggregation.toutiao.TTAdSlot;
import com.bririra.mob.ads.aggregation.toutiao.interfaces.interstitial.ITTInterstitialAd;
import com.bririra.mob.ads.aggregation.toutiao.interfaces.interstitial.ITTInterstitialAdListener;
import com.bririra.mob.ads.aggregation.toutiao.interfaces.rewardvideo.IAdSlot;
import com.bririra.mob.ads.log.LogUtil;
import com.bririra.mob.ads.interfaces.interstitial.IInterstitialAd;
import com.bririra.mob.ads.interfaces.interstitial.IInterstitialAdRequest;
import com.bririra.mob.ads.interfaces.interstitial.InterstitialAdListener;

@OuterAdSupport(adType = AdType.INTERSTITIAL, source = AdSource.TTSDK)
public class TTInterstitialAdapter implements IInterstitialAd {

    private ITTInterstitialAd ittInterstitialAd;
    /**
     * Three quarters of the screen width in pixels, truncated by the int cast: 1080 gives 810 and
     * 1079 gives 809.
     */
    private int width;

    public TTInterstitialAdapter(ITTInterstitialAd ittInterstitialAd, Activity activity) {
        this.ittInterstitialAd = ittInterstitialAd;
        width = (int) (activity.getResources().getDisplayMetrics().widthPixels * 0.75);
        this.ittInterstitialAd.create(activity);
    }

    @Override
    public void destroy() {
        ittInterstitialAd.destory();
    }

    @Override
    public boolean isAdReady() {
        return ittInterstitialAd.isAdReady();
    }

    @Override
    public void loadAd(IInterstitialAdRequest request) {
        // Only the code id, deep linking and size are set; the other slot fields stay at their
        // defaults.
        IAdSlot iAdSlot = new TTAdSlot();
        iAdSlot.setCodeId(request.getPositionId());
        iAdSlot.setSupportDeepLink(true);
        // square image size: width is used for both dimensions
        iAdSlot.setImageAcceptedSize(width, width);
        LogUtil.debug("size width is " + width + ",height is " + width);
        ittInterstitialAd.loadAd(iAdSlot);
    }

    @Override
    public void setListener(InterstitialAdListener listener) {
        // Each call hands the SDK a fresh wrapper around the given listener; a null listener is
        // accepted and its events are dropped.
        ittInterstitialAd.setListener(new ITTInterstitialAdListener() {
            @Override
            public void onAdClick() {
                if (null != listener) {
                    listener.onAdClick();
                }
            }

            @Override
            public void onAdDismissed() {
                if (null != listener) {
                    listener.onAdDismissed();
                }
            }

            @Override
            public void onAdFailed(String code, String message) {
                // As in the banner adapter, failures always report code "102" and discard the
                // SDK's own code.
                if (null != listener) {
                    listener.onAdFailed("102", message);
                }
            }

            @Override
            public void onAdReady() {
                if (null != listener) {
                    listener.onAdReady();
                }
            }

            @Override
            public void onAdShow() {
                if (null != listener) {
                    listener.onAdShow();
                }
            }
        });
    }

    @Override
    public void show(Activity activity) {
        ittInterstitialAd.showAd(activity);
    }
}
