/*
 * Loads a reward video by dispatching a one-ad REWARD_VIDEO AdRequest and letting the SDK chosen
 * in the callback do the load. Each load destroys the previous SDK manager first. The callback
 * creates a new one and stores it for destroy(). It then passes that manager a proxy request
 * carrying the dispatched sub-position id, together with the caller's listener unchanged.
 */
package com.bririra.mob.ads.aggregation.main.rewardvideo;

import android.content.Context;

import com.bririra.mob.ads.aggregation.main.AggregationAdsManager;
import com.bririra.mob.ads.aggregation.main.SdkDispatcher;
import com.bririra.mob.ads.aggregation.main.config.AdFormat;
import com.bririra.mob.ads.aggregation.main.config.AdSupportManager;
import com.bririra.mob.ads.aggregation.main.data.AdRequest;
import com.bririra.mob.ads.aggregation.main.helper.ObjectFactory;
import com.bririra.mob.ads.interfaces.IDispatcherReport;
import com.bririra.mob.ads.interfaces.ITYAdsManager;
import com.bririra.mob.ads.interfaces.rewardvideo.IRewardVideoAdListener;
import com.bririra.mob.ads.interfaces.rewardvideo.IRewardVideoManager;
import com.bririra.mob.ads.interfaces.rewardvideo.IRewardVideoRequest;

/**
 * Reward video manager that dispatches each load to a supported SDK.
 */
public class AggregationRewardVideoManager extends SdkDispatcher implements IRewardVideoManager {
    /**
     * The SDK manager from the latest dispatch; null before dispatch, after destroy(), or when
     * creation failed.
     */
    private IRewardVideoManager rewardVideoManager;

    public AggregationRewardVideoManager(AggregationAdsManager aggregationAdsManager, Context context) {
        super(aggregationAdsManager, context);
    }

    @Override
    protected int getInnerFlags() {
        // Only SDKs supported for reward video and enabled for inner aggregation remain after the
        // AND.
        int flags = AdSupportManager.getInstance().getInnerRewardVideoSupport() & AdSupportManager.getInstance().getInnerAggregation();
        return filterFlags(flags, AdSupportManager.BAIDU_SUPPORT_FLAG, AdSupportManager.TOUTIAO_SUPPORT_FLAG);
    }

    @Override
    protected int getOuterFlags() {
        int flags = AdSupportManager.getInstance().getOuterRewardVideoSupport() & AdSupportManager.getInstance().getOuterAggregation();
        return filterFlags(flags, AdSupportManager.BAIDU_SUPPORT_FLAG, AdSupportManager.TOUTIAO_SUPPORT_FLAG);
    }

    @Override
    public void loadRewardVideoAd(final IRewardVideoRequest request, final IRewardVideoAdListener listener) {
        destroy();
        dispatch(new AdRequest.AdRequestBuilder(aggregationManager.getAppId(), request.getPositionId())
                .setAdCount(1)
                .setAdFormat(AdFormat.REWARD_VIDEO.getId(), AdFormat.REWARD_VIDEO.getCode())
                .build(), new DispatchCallback() {
            @Override
            public void onDispatched(ITYAdsManager manager, IDispatcherReport report, String subPositionId) {
                // On failure the field stays null, so a later destroy() has nothing to release.
                rewardVideoManager = manager.createRewardVideoManager(context);
                if (rewardVideoManager == null) {
                    if (listener != null) {
                        // Uses error code "102" and returns without loading; a null listener gets
                        // no notice.
                        listener.onError("102", "rewardVideoManager create fail.");
                    }
                    return;
                }
                rewardVideoManager.loadRewardVideoAd(ObjectFactory.create(IRewardVideoRequest.class, request, subPositionId), listener);
            }
        });
    }

    @Override
    public void destroy() {
        // The field is cleared before the old manager is destroyed, so a new load never sees it.
        IRewardVideoManager tmp = rewardVideoManager;
        rewardVideoManager = null;
        if (tmp != null) {
            tmp.destroy();
        }
    }
}
