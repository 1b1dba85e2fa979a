package com.bririra.mob.ads.aggregation.gdt.interfaces.nativeexpress;

import android.content.Context;

public interface IGdtNatExpressAd {
    void loadAD(Context context, String appId, String posId, IAdSize size, int count, IGdtNatExpressAdListener listener);
}
