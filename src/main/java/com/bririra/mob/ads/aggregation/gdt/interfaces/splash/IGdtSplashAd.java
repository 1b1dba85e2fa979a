/*
 * Fetches a splash and shows it in container in one call, with the app id sent along on every
 * request.
 */
package com.bririra.mob.ads.aggregation.gdt.interfaces.splash;

import android.content.Context;
import android.view.ViewGroup;

public interface IGdtSplashAd {
    void fetchAndShowIn(Context context, ViewGroup container, String appId, String posId, IGdtSplashADListener listener);
}
