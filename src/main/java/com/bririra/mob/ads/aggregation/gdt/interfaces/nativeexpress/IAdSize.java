package com.bririra.mob.ads.aggregation.gdt.interfaces.nativeexpress;

// Listed protocol; express ads are asked for without a size.
public interface IAdSize {
}
