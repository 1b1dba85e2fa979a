package com.bririra.mob.ads.aggregation.inner.baidu.splash;

import android.content.Context;
import android.view.ViewGroup;

import com.adsdk.manager.BDAdsManager;
import com.bririra.inject.annotation.AdSource;
import com.bririra.inject.annotation.AdType;
import com.bririra.inject.annotation.InnerAdSupport;
import com.bririra.mob.ads.interfaces.splash.ISplashAd;
import com.bririra.mob.ads.interfaces.splash.ISplashAdRequest;
import com.bririra.mob.ads.interfaces.splash.SplashAdListener;

/**
 * Inner Baidu splash. Loading starts in the constructor and the SDK shows the ad in the container.
 */
@InnerAdSupport(adType = AdType.SPLASH, source = AdSource.BDSDK)
public class BDSplashAdImpl implements ISplashAd {
    private BDAdsManager.Ad splash;

    public BDSplashAdImpl(Context context, ViewGroup container, ISplashAdRequest request, final SplashAdListener listener) {
        splash = BDAdsManager.getInstance().loadSplash(context, container, request.getPositionId(), new BDAdsManager.AdListener() {
            @Override
            public void onAdShow() {
                listener.onAdShow();
            }

            @Override
            public void onAdClick() {
                listener.onAdClick();
            }

            @Override
            public void onAdClose() {
                listener.onAdDismissed();
            }

            @Override
            public void onAdFailed(String reason) {
                listener.onAdFailed("300", reason);
            }
        });
    }

    @Override
    public void destroy() {
        splash.destroy();
    }
}
