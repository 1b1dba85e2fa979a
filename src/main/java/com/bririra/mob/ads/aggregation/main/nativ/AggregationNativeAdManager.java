package com.bririra.mob.ads.aggregation.main.nativ;

import android.content.Context;

import com.bririra.mob.ads.aggregation.main.AggregationAdsManager;
import com.bririra.mob.ads.aggregation.main.SdkDispatcher;
import com.bririra.mob.ads.aggregation.main.config.AdFormat;
import com.bririra.mob.ads.aggregation.main.config.AdSupportManager;
import com.bririra.mob.ads.aggregation.main.data.AdRequest;
import com.bririra.mob.ads.aggregation.main.helper.ObjectFactory;
import com.bririra.mob.ads.interfaces.IDispatcherReport;
import com.bririra.mob.ads.interfaces.ITYAdsManager;
import com.bririra.mob.ads.interfaces.nativ.INativeAdListener;
import com.bririra.mob.ads.interfaces.nativ.INativeAdManager;
import com.bririra.mob.ads.interfaces.nativ.INativeAdRequest;
import com.bririra.mob.ads.interfaces.nativeexpress.INativeExpressADRequest;

/**
 * Native ad manager that dispatches each load to a supported SDK and loads through the manager
 * that SDK creates.
 */
public class AggregationNativeAdManager extends SdkDispatcher implements INativeAdManager {
    private INativeAdListener listener;
    private boolean flag;
    private int browserType;
    private INativeAdManager nativeAdManager;

    public AggregationNativeAdManager(AggregationAdsManager aggregationAdsManager, Context context, INativeAdListener listener, boolean flag) {
        super(aggregationAdsManager, context);
        this.listener = listener;
        this.flag = flag;
    }

    @Override
    protected int getInnerFlags() {
        return filterFlags(AdSupportManager.getInstance().getInnerNativeSupport() & AdSupportManager.getInstance().getInnerAggregation(), AdSupportManager.BAIDU_SUPPORT_FLAG, AdSupportManager.TOUTIAO_SUPPORT_FLAG);
    }

    @Override
    protected int getOuterFlags() {
        return filterFlags(AdSupportManager.getInstance().getOuterNativeSupport() & AdSupportManager.getInstance().getOuterAggregation(), AdSupportManager.BAIDU_SUPPORT_FLAG, AdSupportManager.TOUTIAO_SUPPORT_FLAG);
    }

    private AdRequest buildRequest(String positionId, int count) {
        return new AdRequest.AdRequestBuilder(aggregationManager.getAppId(), positionId)
                .setAdCount(count)
                .setAdFormat(AdFormat.STREAM.getId(), AdFormat.STREAM.getCode())
                .build();
    }

    private boolean createManager(ITYAdsManager manager) {
        nativeAdManager = manager.createNativeAdManager(context, listener, flag);
        if (nativeAdManager == null) {
            if (listener != null) {
                listener.onNativeFail("102", "nativeAdManager create fail.");
            }
            return false;
        }
        nativeAdManager.setBrowserType(browserType);
        return true;
    }

    @Override
    public void loadAD(final INativeAdRequest request, final int count) {
        destroy();
        dispatch(buildRequest(request.getPositionId(), count), new DispatchCallback() {
            @Override
            public void onDispatched(ITYAdsManager manager, IDispatcherReport report, String subPositionId) {
                if (createManager(manager)) {
                    nativeAdManager.loadAD(ObjectFactory.create(INativeAdRequest.class, request, subPositionId), count);
                }
            }
        });
    }

    /**
     * The express request carries no position id, so express loads are not dispatched: the
     * fallback manager serves them.
     */
    @Override
    public void loadAD(INativeExpressADRequest request, int count) {
        destroy();
        if (createManager(aggregationManager.getAdsManager())) {
            nativeAdManager.loadAD(request, count);
        }
    }

    @Override
    public void setBrowserType(int browserType) {
        this.browserType = browserType;
    }

    @Override
    public void destroy() {
        INativeAdManager tmp = nativeAdManager;
        nativeAdManager = null;
        if (tmp != null) {
            tmp.destroy();
        }
    }
}
