/*
 * Three argument-free getters, one for each manager interface imported from the aggregation
 * packages. The host implements them, and each answer stands for one outer SDK.
 */
package com.bririra.mob.ads.interfaces.aggregation;

import com.bririra.mob.ads.aggregation.baidu.interfaces.IBDMobAdsManager;
import com.bririra.mob.ads.aggregation.gdt.interfaces.IGdtMobAdsManager;
import com.bririra.mob.ads.aggregation.toutiao.interfaces.ITTMobAdsManager;

// Host callback: the host's outer SDK managers; null = no such SDK in the host.
public interface IAggregationMagager {
    ITTMobAdsManager getTTMobAdsManager();

    IBDMobAdsManager getBDMobAdsManager();

    IGdtMobAdsManager getGdtMobAdsManager();
}
