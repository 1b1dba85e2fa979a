/*
 * Read-only description of one slot, handed to ITYAdsManager.init; every value is a string.
 */
package com.bririra.mob.ads.interfaces;

// Slot an SDK serves: its type (AdSource name), app and slot ids, media and package names.
public interface ISDKSlot {
    String getAppId();

    String getMediaName();

    String getPackageName();

    String getSlotId();

    String getSlotType();
}
