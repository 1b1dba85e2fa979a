package com.bririra.mob.ads.aggregation.gdt.splash;

import android.content.Context;
import android.view.ViewGroup;

import com.bririra.inject.annotation.AdSource;
import com.bririra.inject.annotation.AdType;
import com.bririra.inject.annotation.OuterAdSupport;
import com.bririra.mob.ads.aggregation.gdt.interfaces.splash.IGdtSplashADListener;
import com.bririra.mob.ads.aggregation.gdt.interfaces.splash.IGdtSplashAd;
import com.bririra.mob.ads.interfaces.splash.ISplashAd;
import com.bririra.mob.ads.interfaces.splash.ISplashAdRequest;
import com.bririra.mob.ads.interfaces.splash.SplashAdListener;

/**
 * Adapts the host's GDT splash to ISplashAd. The constructor fetches the splash and shows it in
 * the container.
 */
@OuterAdSupport(adType = AdType.SPLASH, source = AdSource.GDTSDK)
public class GdtSplashAdapter implements ISplashAd {

    public GdtSplashAdapter(IGdtSplashAd splashAd, Context context, ViewGroup container, String appId, ISplashAdRequest request, final SplashAdListener listener) {
        splashAd.fetchAndShowIn(context, container, appId, request.getPositionId(), new IGdtSplashADListener() {
            @Override
            public void onADPresent() {
                listener.onAdShow();
            }

            @Override
            public void onADClicked() {
                listener.onAdClick();
            }

            @Override
            public void onADDismissed() {
                listener.onAdDismissed();
            }

            @Override
            public void onNoAD(int code, String message) {
                listener.onAdFailed("300", message);
            }
        });
    }

    @Override
    public void destroy() {
    }
}
