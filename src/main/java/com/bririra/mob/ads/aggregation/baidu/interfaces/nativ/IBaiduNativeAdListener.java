/*
 * Native load result. The adapter wraps each item, treats a null list as empty, and reports
 * failures as "102".
 */
package com.bririra.mob.ads.aggregation.baidu.interfaces.nativ;

import java.util.List;

public interface IBaiduNativeAdListener {
    void onNativeLoad(List<IBaiduNativeAdItem> items);

    void onNativeFail(String code, String message);
}
