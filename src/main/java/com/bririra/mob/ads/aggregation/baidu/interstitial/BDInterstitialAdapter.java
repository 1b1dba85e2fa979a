package com.bririra.mob.ads.aggregation.baidu.interstitial;

import android.app.Activity;

import com.bririra.inject.annotation.AdSource;
import com.bririra.inject.annotation.AdType;
import com.bririra.inject.annotation.OuterAdSupport;
import com.bririra.mob.ads.aggregation.baidu.interfaces.interstitial.IBDInterstitialAd;
import com.bririra.mob.ads.aggregation.baidu.interfaces.interstitial.IBDInterstitialAdListener;
import com.bririra.mob.ads.interfaces.interstitial.IInterstitialAd;
import com.bririra.mob.ads.interfaces.interstitial.IInterstitialAdRequest;
import com.bririra.mob.ads.interfaces.interstitial.InterstitialAdListener;

/**
 * Adapts the host's Baidu interstitial to IInterstitialAd. The ad is created in the constructor.
 */
@OuterAdSupport(adType = AdType.INTERSTITIAL, source = AdSource.BDSDK)
public class BDInterstitialAdapter implements IInterstitialAd {

    private IBDInterstitialAd interstitialAd;

    public BDInterstitialAdapter(IBDInterstitialAd interstitialAd, Activity activity) {
        this.interstitialAd = interstitialAd;
        this.interstitialAd.create(activity);
    }

    @Override
    public void destroy() {
        interstitialAd.destroy();
    }

    @Override
    public boolean isAdReady() {
        return interstitialAd.isAdReady();
    }

    @Override
    public void loadAd(IInterstitialAdRequest request) {
        interstitialAd.loadAd(request.getPositionId());
    }

    @Override
    public void setListener(final InterstitialAdListener listener) {
        interstitialAd.setListener(new IBDInterstitialAdListener() {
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
        interstitialAd.showAd(activity);
    }
}
