/*
 * Two callbacks, click and show, passed to ITYAdsManager.init together with the slot.
 */
package com.bririra.mob.ads.interfaces;

// Relay tracking of a dispatched slot.
public interface IDispatcherReport {
    void onClick();

    void onShow();
}
