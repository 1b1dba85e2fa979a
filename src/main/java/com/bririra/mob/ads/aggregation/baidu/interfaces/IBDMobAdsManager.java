package com.bririra.mob.ads.aggregation.baidu.interfaces;

// Placeholder: members are added by the outer-SDK area.
public interface IBDMobAdsManager {
}
