package com.bririra.mob.ads.aggregation.inner.baidu.interstitial;

import android.app.Activity;
import android.content.Context;

import com.adsdk.manager.BDAdsManager;
import com.bririra.inject.annotation.AdSource;
import com.bririra.inject.annotation.AdType;
import com.bririra.inject.annotation.InnerAdSupport;
import com.bririra.mob.ads.interfaces.interstitial.IInterstitialAd;
import com.bririra.mob.ads.interfaces.interstitial.IInterstitialAdRequest;
import com.bririra.mob.ads.interfaces.interstitial.InterstitialAdListener;

/**
 * Inner Baidu interstitial. The listener is set before loadAd.
 */
@InnerAdSupport(adType = AdType.INTERSTITIAL, source = AdSource.BDSDK)
public class BDInterstitialAdImpl implements IInterstitialAd {
    private Context context;
    private InterstitialAdListener listener;
    private BDAdsManager.Ad ad;

    public BDInterstitialAdImpl(Context context) {
        this.context = context;
    }

    @Override
    public void destroy() {
        if (ad != null) {
            ad.destroy();
        }
    }

    @Override
    public boolean isAdReady() {
        return ad != null && ad.isReady();
    }

    @Override
    public void loadAd(IInterstitialAdRequest request) {
        ad = BDAdsManager.getInstance().loadInterstitial(context, request.getPositionId(), new BDAdsManager.AdListener() {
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

            @Override
            public void onAdClick() {
                if (null != listener) {
                    listener.onAdClick();
                }
            }

            @Override
            public void onAdClose() {
                if (null != listener) {
                    listener.onAdDismissed();
                }
            }

            @Override
            public void onAdFailed(String reason) {
                if (null != listener) {
                    listener.onAdFailed("102", reason);
                }
            }
        });
    }

    @Override
    public void setListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    @Override
    public void show(Activity activity) {
        if (ad != null) {
            ad.show(activity);
        }
    }
}
