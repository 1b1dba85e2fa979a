package com.bririra.mob.ads.aggregation.gdt.interfaces;

// Listed protocol; the GDT permission check is AdSupportManager.checkGDTRequirePermission.
public interface IPermissionManager {
}
