/*
 * Per-view events: exposure and click are reported onward, and close removes the view from its
 * parent.
 */
package com.bririra.mob.ads.aggregation.gdt.interfaces.nativeexpress;

public interface IGdtNatExpressEventListener {
    void onADExposure(IGdtExpressADView view);

    void onADClicked(IGdtExpressADView view);

    void onADClosed(IGdtExpressADView view);
}
