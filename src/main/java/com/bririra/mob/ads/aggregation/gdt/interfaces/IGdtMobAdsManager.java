package com.bririra.mob.ads.aggregation.gdt.interfaces;

// Placeholder: members are added by the outer-SDK area.
public interface IGdtMobAdsManager {
}
