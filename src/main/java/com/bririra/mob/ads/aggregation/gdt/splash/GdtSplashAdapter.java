/*
 * Bridges a host-supplied IGdtSplashAd to the ISplashAd contract by forwarding its four splash
 * callbacks to a SplashAdListener. All the work happens in the constructor, so creating the
 * adapter is the request itself, and no SDK handle is kept afterwards.
 */
package com.bririra.mob.ads.aggregation.gdt.splash;

import android.content.Context;
import android.view.ViewGroup;

import com.bririra.mob.ads.aggregation.gdt.interfaces.splash.IGdtSplashADListener;
import com.bririra.mob.ads.aggregation.gdt.interfaces.splash.IGdtSplashAd;
import com.bririra.mob.ads.interfaces.splash.ISplashAd;
import com.bririra.mob.ads.interfaces.splash.ISplashAdRequest;
import com.bririra.mob.ads.interfaces.splash.SplashAdListener;

/**
 * Adapts the host's GDT splash to ISplashAd. The constructor fetches the splash and shows it in
 * the container.
 */
public class GdtSplashAdapter implements ISplashAd {

    public GdtSplashAdapter(IGdtSplashAd splashAd, Context context, ViewGroup container, String appId, ISplashAdRequest request, final SplashAdListener listener) {
        // The anonymous listener captures the final listener parameter, so callbacks still reach
        // it after the constructor has returned.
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
                // The SDK's integer code is dropped; every no-ad result reaches the listener with
                // the fixed code "300" and the SDK message.
                listener.onAdFailed("300", message);
            }
        });
    }

    @Override
    public void destroy() {
    }
}
