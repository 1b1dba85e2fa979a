/*
 * An interstitial ad that never loads. Each loadAd reports its fixed error code and message to the
 * listener, isAdReady is always false, and show does nothing.
 */
package com.bririra.mob.ads.interstitial;

import android.app.Activity;

import com.bririra.mob.ads.log.LogUtil;
import com.bririra.mob.ads.interfaces.interstitial.IInterstitialAd;
import com.bririra.mob.ads.interfaces.interstitial.IInterstitialAdRequest;
import com.bririra.mob.ads.interfaces.interstitial.InterstitialAdListener;

public class ErrorInterstitialAd implements IInterstitialAd{
    private final String errorCode;
    private final String errorMessage;
    private InterstitialAdListener listener;

    public ErrorInterstitialAd(String errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    @Override
    public void destroy() {
        listener = null;
    }

    @Override
    public boolean isAdReady() {
        return false;
    }

    @Override
    public void loadAd(IInterstitialAdRequest request) {
        // With no listener, whether never set or cleared by destroy, loadAd neither logs nor
        // reports, so setListener must be called first.
        final InterstitialAdListener listener = this.listener;
        if (listener != null) {
            LogUtil.error("[ error code: " + errorCode + ", error des: " + errorMessage + " ]");
            listener.onAdFailed(errorCode, errorMessage);
        }
    }

    @Override
    public void setListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    @Override
    public void show(Activity activity) {
    }
}
