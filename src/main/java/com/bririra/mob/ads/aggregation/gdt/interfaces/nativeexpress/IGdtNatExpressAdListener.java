/*
 * Outcome of an express load: the views, or a code and message on failure.
 */
package com.bririra.mob.ads.aggregation.gdt.interfaces.nativeexpress;

import java.util.List;

public interface IGdtNatExpressAdListener {
    void onADLoaded(List<IGdtExpressADView> views);

    void onNoAD(int code, String message);
}
