/*
 * Host Baidu splash: loadAndShow loads the ad and shows it in the container in one call, and
 * destroy releases it.
 */
package com.bririra.mob.ads.aggregation.baidu.interfaces.splash;

import android.content.Context;
import android.view.ViewGroup;

public interface IBDSplashAd {
    void loadAndShow(Context context, ViewGroup container, String placeId, IBDSplashAdListener listener);

    void destroy();
}
