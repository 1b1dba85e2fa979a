/*
 * Results of INativeAdManager.loadAD: a list of items, or a code and message.
 */
package com.bririra.mob.ads.interfaces.nativ;

import java.util.List;

public interface INativeAdListener {
    void onNativeFail(String code, String msg);

    void onNativeLoad(List<INativeAdItem> items);
}
