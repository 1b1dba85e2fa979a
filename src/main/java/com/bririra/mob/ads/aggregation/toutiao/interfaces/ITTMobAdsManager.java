package com.bririra.mob.ads.aggregation.toutiao.interfaces;

// Placeholder: members are added by the outer-SDK area.
public interface ITTMobAdsManager {
}
