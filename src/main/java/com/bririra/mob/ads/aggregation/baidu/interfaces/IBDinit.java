/*
 * Host hook that starts its Baidu SDK; BaiduAdsManager.init calls it with the slot's app id.
 */
package com.bririra.mob.ads.aggregation.baidu.interfaces;

import android.content.Context;

public interface IBDinit {
    void init(Context context, String appId);
}
