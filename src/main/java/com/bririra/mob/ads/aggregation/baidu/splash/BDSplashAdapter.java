/*
 * Starts loading and showing a Baidu splash in the given parent as soon as it is constructed. Its
 * show, click, dismiss and fail callbacks go to the SplashAdListener unchanged, including the
 * SDK's failure code. destroy clears the parent and releases the SDK object.
 */
package com.bririra.mob.ads.aggregation.baidu.splash;

import android.content.Context;
import android.view.ViewGroup;

import com.bririra.mob.ads.aggregation.baidu.interfaces.splash.IBDSplashAd;
import com.bririra.mob.ads.aggregation.baidu.interfaces.splash.IBDSplashAdListener;
import com.bririra.mob.ads.interfaces.splash.ISplashAd;
import com.bririra.mob.ads.interfaces.splash.ISplashAdRequest;
import com.bririra.mob.ads.interfaces.splash.SplashAdListener;
import com.bririra.mob.ads.log.MainThread;

/**
 * Adapts the host's Baidu splash to ISplashAd. The constructor loads and shows the splash in the
 * parent.
 */
public class BDSplashAdapter implements ISplashAd {

    private ViewGroup viewParent;
    private IBDSplashAd splashAd;

    public BDSplashAdapter(IBDSplashAd splashAd, Context context, ViewGroup parent, ISplashAdRequest request, final SplashAdListener listener) {
        this.splashAd = splashAd;
        this.viewParent = parent;
        // There is no separate load call; the position id comes from the request, and the splash
        // is drawn straight into parent.
        splashAd.loadAndShow(context, parent, request.getPositionId(), new IBDSplashAdListener() {
            @Override
            public void onAdShow() {
                listener.onAdShow();
            }

            @Override
            public void onAdClick() {
                listener.onAdClick();
            }

            @Override
            public void onAdDismissed() {
                listener.onAdDismissed();
            }

            @Override
            public void onAdFailed(String code, String message) {
                listener.onAdFailed(code, message);
            }
        });
    }

    @Override
    public void destroy() {
        // The removal goes through MainThread.post, and any exception it throws is caught and
        // printed, so that step never propagates out of destroy.
        MainThread.post(new Runnable() {
            @Override
            public void run() {
                try {
                    // Clears every child of the parent, not only the splash view.
                    viewParent.removeAllViews();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // Called directly, without waiting for the posted view removal to run.
        splashAd.destroy();
    }
}
