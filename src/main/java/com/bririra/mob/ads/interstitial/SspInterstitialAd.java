/*
 * Adapts the SSP InterstitialAd to the IInterstitialAd interface, forwarding readiness, showing
 * and destruction to it. loadAd first checks the request with AdRequestValidator. On failure, it
 * logs the error and reports it straight to this object's listener without touching the SSP ad.
 * Otherwise it copies the position id and download-confirm policy into a new SSP request. SSP
 * callbacks reach the caller through ListenerAdapter, which maps failure codes with
 * ErrorCodeMapper.
 */
package com.bririra.mob.ads.interstitial;

import android.app.Activity;
import android.content.Context;

import com.bririra.mob.ads.ErrorCodeMapper;
import com.bririra.mob.ads.log.AdRequestValidator;
import com.bririra.mob.ads.log.LogUtil;
import com.bririra.mob.ads.interfaces.interstitial.IInterstitialAd;
import com.bririra.mob.ads.interfaces.interstitial.IInterstitialAdRequest;
import com.bririra.mob.ads.interfaces.interstitial.InterstitialAdListener;
import com.bririra.mob.ssp.ads.interfaces.interstitial.InterstitialAdRequest;
import com.bririra.mob.ssp.interstitial.InterstitialAd;

public class SspInterstitialAd implements IInterstitialAd {

    private final InterstitialAd ad;
    private InterstitialAdListener listener;

    public SspInterstitialAd(Context context) {
        ad = new InterstitialAd(context);
    }

    /**
     * A null listener yields a null SSP listener, which replaces any adapter set earlier on the
     * wrapped ad.
     */
    private com.bririra.mob.ssp.ads.interfaces.interstitial.InterstitialAdListener wrapListener(InterstitialAdListener listener) {
        return null == listener ? null : new ListenerAdapter(listener);
    }

    private InterstitialAdRequest toSspRequest(IInterstitialAdRequest request) {
        return new InterstitialAdRequest().setPositionId(request.getPositionId()).setDownloadConfirmPolicy(request.getDownloadConfirmPolicy());
    }

    @Override
    public void destroy() {
        ad.destroy();
        this.listener = null;
    }

    @Override
    public boolean isAdReady() {
        return ad.isAdReady();
    }

    @Override
    public void loadAd(IInterstitialAdRequest request) {
        // A null result means the request passed. Otherwise, index 0 holds the error code and
        // index 1 the message.
        final String[] error = AdRequestValidator.validateRequest(request);
        if (error != null) {
            LogUtil.error("[ error code: " + error[0] + ", error des: " + error[1] + " ]");
            final InterstitialAdListener listener = this.listener;
            if (listener != null) {
                listener.onAdFailed(error[0], error[1]);
            }
            return;
        }

        ad.loadAd(toSspRequest(request));
    }

    @Override
    public void setListener(InterstitialAdListener listener) {
        // Both references are kept: the local listener receives validation failures, and the
        // wrapped one receives SSP events.
        this.listener = listener;
        this.ad.setListener(wrapListener(listener));
    }

    @Override
    public void show(Activity activity) {
        ad.show(activity);
    }

    private static class ListenerAdapter implements com.bririra.mob.ssp.ads.interfaces.interstitial.InterstitialAdListener {

        private InterstitialAdListener listener;

        ListenerAdapter(InterstitialAdListener listener) {
            this.listener = listener;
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
        public void onAdFailed(String code, String msg) {
            // Only the code is translated. The message passes through unchanged.
            listener.onAdFailed(ErrorCodeMapper.mapErrorCode(code), msg);
        }

        @Override
        public void onAdReady() {
            listener.onAdReady();
        }

        @Override
        public void onAdShow() {
            listener.onAdShow();
        }
    }

}
