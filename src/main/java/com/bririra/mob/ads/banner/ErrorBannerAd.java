/*
 * A banner that never loads. Each loadAd logs the code and message given to the constructor, then
 * passes them to onAdFailed of the listener set through setListener. destroy drops that listener,
 * so later loads do nothing.
 */
package com.bririra.mob.ads.banner;

import com.bririra.mob.ads.interfaces.banner.BannerAdListener;
import com.bririra.mob.ads.interfaces.banner.IBannerAd;
import com.bririra.mob.ads.interfaces.banner.IBannerAdRequest;
import com.bririra.mob.ads.interfaces.base.IADView;
import com.bririra.mob.ads.log.LogUtil;

/**
 * Stands in for a banner that cannot load; every load reports the same fixed error.
 */
public class ErrorBannerAd implements IBannerAd {
    private final String errorCode;
    private final String errorMessage;
    private BannerAdListener listener;

    public ErrorBannerAd(String errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    @Override
    public void destroy() {
        listener = null;
    }

    @Override
    public IADView getADView() {
        return null;
    }

    @Override
    public void loadAd(IBannerAdRequest request) {
        // Copies the field so that the null check and the call use the same listener.
        final BannerAdListener listener = this.listener;
        // With no listener set, the failure is neither logged nor reported.
        if (listener != null) {
            LogUtil.error("[ error code: " + errorCode + ", error des: " + errorMessage + " ]");
            listener.onAdFailed(errorCode, errorMessage);
        }
    }

    @Override
    public void setListener(BannerAdListener listener) {
        this.listener = listener;
    }

    @Override
    public void setRefresh(long refresh) {
    }
}
