/*
 * Outcome of a native load: the items, or a code and message.
 */
package com.bririra.mob.ads.aggregation.gdt.interfaces.nativ;

import java.util.List;

public interface IGdtNatAdListener {
    void onADLoaded(List<IGdtNativeAdItem> items);

    void onNoAD(int code, String message);
}
