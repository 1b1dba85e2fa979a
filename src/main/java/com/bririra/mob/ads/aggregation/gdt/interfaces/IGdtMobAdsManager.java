/*
 * Supplies the GDT objects that GdtAdsManager adapts. The splash goes to GdtSplashAdapter; native
 * and express go together to GdtNativeAdManagerAdapter.
 */
package com.bririra.mob.ads.aggregation.gdt.interfaces;

import com.bririra.mob.ads.aggregation.gdt.interfaces.nativ.IGdtNatAd;
import com.bririra.mob.ads.aggregation.gdt.interfaces.nativeexpress.IGdtNatExpressAd;
import com.bririra.mob.ads.aggregation.gdt.interfaces.splash.IGdtSplashAd;

// The host's GDT SDK, handed in through IAggregationMagager; each getter is called once per ad created.
public interface IGdtMobAdsManager {
    IGdtSplashAd getSplashAd();

    IGdtNatAd getNatAd();

    IGdtNatExpressAd getNatExpressAd();
}
