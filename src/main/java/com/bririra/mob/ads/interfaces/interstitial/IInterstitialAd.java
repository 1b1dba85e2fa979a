/*
 * Loading and showing are separate calls, and show takes the Activity to display in; isAdReady
 * reports the loaded state in between.
 */
package com.bririra.mob.ads.interfaces.interstitial;

import android.app.Activity;

public interface IInterstitialAd {
    void destroy();

    boolean isAdReady();

    void loadAd(IInterstitialAdRequest request);

    void setListener(InterstitialAdListener listener);

    void show(Activity activity);
}
