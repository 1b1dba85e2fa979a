/*
 * Events from a shown TT splash: click and show with a type, skip, and time-over.
 */
package com.bririra.mob.ads.aggregation.toutiao.interfaces.splash;

import android.view.View;

public interface ITTSplashAdInteractionListener {
    void onAdClicked(View view, int type);

    void onAdShow(View view, int type);

    void onAdSkip();

    void onAdTimeOver();
}
