/*
 * Host Baidu interstitial. BDInterstitialAdapter calls create once in its constructor and passes
 * every other call straight through.
 */
package com.bririra.mob.ads.aggregation.baidu.interfaces.interstitial;

import android.app.Activity;

public interface IBDInterstitialAd {
    void create(Activity activity);

    void loadAd(String placeId);

    boolean isAdReady();

    void setListener(IBDInterstitialAdListener listener);

    void showAd(Activity activity);

    void destroy();
}
