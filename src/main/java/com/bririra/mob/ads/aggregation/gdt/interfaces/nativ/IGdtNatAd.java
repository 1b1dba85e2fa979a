/*
 * Requests count native ads for a position; results come back through IGdtNatAdListener.
 */
package com.bririra.mob.ads.aggregation.gdt.interfaces.nativ;

import android.content.Context;

public interface IGdtNatAd {
    void loadAD(Context context, String appId, String posId, int count, IGdtNatAdListener listener);
}
