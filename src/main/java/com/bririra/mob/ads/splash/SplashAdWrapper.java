/*
 * Builds an ssp SplashAd from this package's request and listener types and exposes it as
 * ISplashAd. The constructor converts the request, wraps the listener and creates the ssp ad in
 * one step, and destroy is forwarded to it. Listener events come back through
 * SplashAdListenerWrapper, which passes them on and maps failure codes with ErrorCodeMapper.
 */
package com.bririra.mob.ads.splash;

import android.content.Context;
import android.view.ViewGroup;

import com.bririra.mob.ads.ErrorCodeMapper;
import com.bririra.mob.ads.interfaces.splash.ISplashAd;
import com.bririra.mob.ads.interfaces.splash.ISplashAdRequest;
import com.bririra.mob.ads.interfaces.splash.SplashAdListener;
import com.bririra.mob.ssp.ads.interfaces.splash.SplashAdRequest;
import com.bririra.mob.ssp.ads.splash.SplashAd;

public class SplashAdWrapper implements ISplashAd {
    private final SplashAd splashAd;

    public SplashAdWrapper(Context context, ViewGroup viewGroup, ISplashAdRequest request, SplashAdListener listener) {
        // The request must be non-null, because toSspRequest reads it directly and this class does
        // no validation.
        splashAd = new SplashAd(context, viewGroup, toSspRequest(request), wrapListener(listener));
    }

    private com.bririra.mob.ssp.ads.interfaces.splash.SplashAdListener wrapListener(SplashAdListener listener) {
        if (listener == null) {
            return null;
        }
        return new SplashAdListenerWrapper(listener);
    }

    private SplashAdRequest toSspRequest(ISplashAdRequest request) {
        // Only the position id and download confirm policy are carried over to the ssp request.
        return new SplashAdRequest().setPositionId(request.getPositionId())
                .setDownloadConfirmPolicy(request.getDownloadConfirmPolicy());
    }

    @Override
    public void destroy() {
        splashAd.destroy();
    }

    private static class SplashAdListenerWrapper implements com.bririra.mob.ssp.ads.interfaces.splash.SplashAdListener {
        private SplashAdListener listener;

        SplashAdListenerWrapper(SplashAdListener listener) {
            this.listener = listener;
        }

        @Override
        public void onAdShow() {
            listener.onAdShow();
        }

        @Override
        public void onAdDismissed() {
            listener.onAdDismissed();
        }

        @Override
        public void onAdClick() {
            listener.onAdClick();
        }

        @Override
        public void onAdFailed(String code, String msg) {
            // The ssp error code is translated through ErrorCodeMapper, and the message is passed
            // on unchanged.
            listener.onAdFailed(ErrorCodeMapper.mapErrorCode(code), msg);
        }
    }
}
