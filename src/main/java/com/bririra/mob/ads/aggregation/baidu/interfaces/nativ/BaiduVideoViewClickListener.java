/*
 * Click callback of a host native video view; BDNativeAdManagerAdapter turns it into onAdClicked.
 */
package com.bririra.mob.ads.aggregation.baidu.interfaces.nativ;

public interface BaiduVideoViewClickListener {
    void onNativeViewClick(IBaiduNativeView view);
}
