/*
 * Host Baidu native loader. loadAd is asked for count items on a slot id, and createNativeView
 * makes one video view per bound item.
 */
package com.bririra.mob.ads.aggregation.baidu.interfaces.nativ;

import android.content.Context;

public interface IBaiduNative {
    void loadAd(Context context, String placeId, int count, IBaiduNativeAdListener listener);

    IBaiduNativeView createNativeView(Context context);
}
