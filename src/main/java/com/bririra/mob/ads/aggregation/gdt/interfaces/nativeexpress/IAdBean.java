/*
 * Gives an express item its title and description, read through getBoundData.
 */
package com.bririra.mob.ads.aggregation.gdt.interfaces.nativeexpress;

// The ad data bound to an express view.
public interface IAdBean {
    String getTitle();

    String getDesc();
}
