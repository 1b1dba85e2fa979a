/*
 * A native manager whose two loadAD calls each pass the constructor's code and message straight to
 * the listener's onNativeFail, ignoring request and count. Unlike ErrorBannerAd, the listener is
 * fixed at construction and nothing is logged.
 */
package com.bririra.mob.ads.nativ;

import com.bririra.mob.ads.interfaces.nativ.INativeAdListener;
import com.bririra.mob.ads.interfaces.nativ.INativeAdManager;
import com.bririra.mob.ads.interfaces.nativ.INativeAdRequest;
import com.bririra.mob.ads.interfaces.nativeexpress.INativeExpressADRequest;

/**
 * Stands in for a native ad manager that cannot load ads; every load reports the same fixed
 * error.
 */
public class ErrorNativeAdManager implements INativeAdManager {
    private final String errorCode;
    private final String errorMessage;
    private final INativeAdListener listener;

    public ErrorNativeAdManager(String errorCode, String errorMessage, INativeAdListener listener) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
        this.listener = listener;
    }

    @Override
    public void loadAD(INativeAdRequest request, int count) {
        // A null listener makes each load a silent no-op.
        if (listener != null) {
            listener.onNativeFail(errorCode, errorMessage);
        }
    }

    @Override
    public void loadAD(INativeExpressADRequest request, int count) {
        if (listener != null) {
            listener.onNativeFail(errorCode, errorMessage);
        }
    }

    @Override
    public void setBrowserType(int browserType) {
    }

    /**
     * Nothing is released; the listener stays, and later loads still report the failure.
     */
    @Override
    public void destroy() {
    }
}
