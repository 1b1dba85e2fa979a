/*
 * Loads native or native express items and delivers them to the listener given at creation; count
 * asks for that many items.
 */
package com.bririra.mob.ads.interfaces.nativ;

import com.bririra.mob.ads.interfaces.nativeexpress.INativeExpressADRequest;

public interface INativeAdManager {
    void loadAD(INativeAdRequest request, int count);

    void loadAD(INativeExpressADRequest request, int count);

    void setBrowserType(int browserType);

    void destroy();
}
