package com.bririra.mob.ads.aggregation.inner.gdt.splash;

import android.app.Activity;
import android.view.ViewGroup;

import com.adsdk.gdt.GdtSdk;
import com.bririra.inject.annotation.AdSource;
import com.bririra.inject.annotation.AdType;
import com.bririra.inject.annotation.InnerAdSupport;
import com.bririra.mob.ads.interfaces.splash.ISplashAd;
import com.bririra.mob.ads.interfaces.splash.ISplashAdRequest;
import com.bririra.mob.ads.interfaces.splash.SplashAdListener;

/**
 * Inner GDT splash. Loading starts in the constructor and the SDK shows the ad in the container.
 */
@InnerAdSupport(adType = AdType.SPLASH, source = AdSource.GDTSDK)
public class GdtSplashAdImpl implements ISplashAd {

    public GdtSplashAdImpl(Activity activity, ViewGroup container, String appId, ISplashAdRequest request, final SplashAdListener listener) {
        GdtSdk.showSplash(activity, container, appId, request.getPositionId(), new GdtSdk.SplashListener() {
            @Override
            public void onPresent() {
                listener.onAdShow();
            }

            @Override
            public void onClicked() {
                listener.onAdClick();
            }

            @Override
            public void onDismissed() {
                listener.onAdDismissed();
            }

            @Override
            public void onNoAd(int code, String msg) {
                listener.onAdFailed("300", msg);
            }
        });
    }

    @Override
    public void destroy() {

    }
}
