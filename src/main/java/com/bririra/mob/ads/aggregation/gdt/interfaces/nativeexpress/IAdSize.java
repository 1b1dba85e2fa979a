package com.bririra.mob.ads.aggregation.gdt.interfaces.nativeexpress;

// Size of an express ad in dp; -1 width is full width, -2 height is automatic.
public interface IAdSize {
    int getWidth();

    int getHeight();
}
