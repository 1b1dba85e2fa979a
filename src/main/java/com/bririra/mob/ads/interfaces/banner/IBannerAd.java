/*
 * A banner; ErrorBannerAd reports only to a listener that is already set when loadAd runs.
 */
package com.bririra.mob.ads.interfaces.banner;

import com.bririra.mob.ads.interfaces.base.IADView;

public interface IBannerAd {
    void destroy();

    IADView getADView();

    void loadAd(IBannerAdRequest request);

    void setListener(BannerAdListener listener);

    void setRefresh(long refresh);
}
