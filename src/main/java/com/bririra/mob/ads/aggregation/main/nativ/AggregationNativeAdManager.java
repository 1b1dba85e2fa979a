/*
 * Loads native and native-express ads by dispatching a STREAM-format AdRequest and then driving
 * the manager the chosen SDK creates. Each load destroys the previous SDK manager, records whether
 * it is an express load and calls dispatch. The callback creates a fresh SDK manager with the
 * stored listener, flag and browser type. It then hands that manager a proxy of the caller's
 * request whose position id is the dispatched sub-position id. Only the latest load's manager
 * stays live.
 */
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
    /**
     * The SDK manager from the latest dispatch; null before any dispatch, after destroy(), or when
     * creation failed.
     */
    private INativeAdManager nativeAdManager;
    /**
     * Chooses express or plain native support in the flag getters; set by each loadAD before
     * dispatch.
     */
    private boolean express;

    public AggregationNativeAdManager(AggregationAdsManager aggregationAdsManager, Context context, INativeAdListener listener, boolean flag) {
        super(aggregationAdsManager, context);
        this.listener = listener;
        this.flag = flag;
    }

    @Override
    protected int getInnerFlags() {
        AdSupportManager support = AdSupportManager.getInstance();
        // Only SDK bits present in both the format's support and the aggregation mask survive the
        // AND.
        int types = express ? support.getInnerNativeExpressSupport() : support.getInnerNativeSupport();
        return filterFlags(types & support.getInnerAggregation(), AdSupportManager.BAIDU_SUPPORT_FLAG, AdSupportManager.TOUTIAO_SUPPORT_FLAG);
    }

    @Override
    protected int getOuterFlags() {
        AdSupportManager support = AdSupportManager.getInstance();
        int types = express ? support.getOuterNativeExpressSupport() : support.getOuterNativeSupport();
        return filterFlags(types & support.getOuterAggregation(), AdSupportManager.BAIDU_SUPPORT_FLAG, AdSupportManager.TOUTIAO_SUPPORT_FLAG);
    }

    private AdRequest buildRequest(String positionId, int count) {
        return new AdRequest.AdRequestBuilder(aggregationManager.getAppId(), positionId)
                .setAdCount(count)
                .setAdFormat(AdFormat.STREAM.getId(), AdFormat.STREAM.getCode())
                .build();
    }

    private boolean createManager(ITYAdsManager manager) {
        // Returns false after reporting failure code "102" to the listener, if any, so the caller
        // skips the load.
        nativeAdManager = manager.createNativeAdManager(context, listener, flag);
        if (nativeAdManager == null) {
            if (listener != null) {
                listener.onNativeFail("102", "nativeAdManager create fail.");
            }
            return false;
        }
        // browserType is applied only here, so setBrowserType affects the next created manager,
        // not the current one.
        nativeAdManager.setBrowserType(browserType);
        return true;
    }

    @Override
    public void loadAD(final INativeAdRequest request, final int count) {
        // Releases the previous SDK manager before the new dispatch replaces it.
        destroy();
        express = false;
        dispatch(buildRequest(request.getPositionId(), count), new DispatchCallback() {
            @Override
            public void onDispatched(ITYAdsManager manager, IDispatcherReport report, String subPositionId) {
                if (createManager(manager)) {
                    // The proxy makes the SDK manager see subPositionId as the position id, while
                    // every other request value comes from the caller.
                    nativeAdManager.loadAD(ObjectFactory.create(INativeAdRequest.class, request, subPositionId), count);
                }
            }
        });
    }

    /**
     * Express loads are dispatched like native ones, against the native express support.
     */
    @Override
    public void loadAD(final INativeExpressADRequest request, final int count) {
        destroy();
        express = true;
        dispatch(buildRequest(request.getPositionId(), count), new DispatchCallback() {
            @Override
            public void onDispatched(ITYAdsManager manager, IDispatcherReport report, String subPositionId) {
                if (createManager(manager)) {
                    nativeAdManager.loadAD(ObjectFactory.create(INativeExpressADRequest.class, request, subPositionId), count);
                }
            }
        });
    }

    @Override
    public void setBrowserType(int browserType) {
        this.browserType = browserType;
    }

    @Override
    public void destroy() {
        INativeAdManager tmp = nativeAdManager;
        // Cleared before destroying so the field never points at a manager that is being or has
        // been torn down.
        nativeAdManager = null;
        if (tmp != null) {
            tmp.destroy();
        }
    }
}
