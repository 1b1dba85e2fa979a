package com.bririra.mob.ads.aggregation.inner.baidu.nativ;

import android.content.Context;

import com.adsdk.manager.BDAdsManager;
import com.baidu.a.a.e;
import com.bririra.inject.annotation.AdSource;
import com.bririra.inject.annotation.AdType;
import com.bririra.inject.annotation.InnerAdSupport;
import com.bririra.mob.ads.interfaces.IDispatcherReport;
import com.bririra.mob.ads.interfaces.nativ.INativeAdItem;
import com.bririra.mob.ads.interfaces.nativ.INativeAdListener;
import com.bririra.mob.ads.interfaces.nativ.INativeAdManager;
import com.bririra.mob.ads.interfaces.nativ.INativeAdRequest;
import com.bririra.mob.ads.interfaces.nativeexpress.INativeExpressADRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads Baidu native ads through the inner SDK and hands them out as BaiduNativeAdItems.
 */
@InnerAdSupport(adType = AdType.NATIVE, source = AdSource.BDSDK)
public class BaiduNativeAdManager implements INativeAdManager {
    private final Context context;
    private final INativeAdListener listener;
    private final IDispatcherReport report;

    public BaiduNativeAdManager(Context context, INativeAdListener listener, IDispatcherReport report) {
        this.context = context;
        this.listener = listener;
        this.report = report;
    }

    @Override
    public void loadAD(INativeAdRequest request, int count) {
        BDAdsManager.getInstance().loadNative(context, request.getPositionId(), count, new BDAdsManager.NativeListener() {
            @Override
            public void onNativeLoad(List<e> ads) {
                List<INativeAdItem> list = new ArrayList<>();
                if (ads != null) {
                    for (e ad : ads) {
                        list.add(new BaiduNativeAdItem(ad, context, report));
                    }
                }
                listener.onNativeLoad(list);
            }

            @Override
            public void onNativeFail(int code, String msg) {
                listener.onNativeFail("300", msg);
            }
        });
    }

    @Override
    public void loadAD(INativeExpressADRequest request, int count) {

    }

    @Override
    public void setBrowserType(int browserType) {

    }

    @Override
    public void destroy() {
    }
}
