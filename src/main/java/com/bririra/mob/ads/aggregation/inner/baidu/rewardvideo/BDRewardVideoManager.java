package com.bririra.mob.ads.aggregation.inner.baidu.rewardvideo;

import android.content.Context;

import com.adsdk.manager.BDAdsManager;
import com.bririra.inject.annotation.AdSource;
import com.bririra.inject.annotation.AdType;
import com.bririra.inject.annotation.InnerAdSupport;
import com.bririra.mob.ads.interfaces.IDispatcherReport;
import com.bririra.mob.ads.interfaces.rewardvideo.IRewardAdEventListener;
import com.bririra.mob.ads.interfaces.rewardvideo.IRewardVideoAd;
import com.bririra.mob.ads.interfaces.rewardvideo.IRewardVideoAdListener;
import com.bririra.mob.ads.interfaces.rewardvideo.IRewardVideoManager;
import com.bririra.mob.ads.interfaces.rewardvideo.IRewardVideoRequest;
import com.bririra.mob.ads.log.LogUtil;

/**
 * Inner Baidu reward video. Show and click are also reported to the relay report.
 */
@InnerAdSupport(adType = AdType.REWARD_VIDEO, source = AdSource.BDSDK)
public class BDRewardVideoManager implements IRewardVideoManager {
    private final Context context;
    private final IDispatcherReport report;
    private boolean isVideoCached;
    private BDAdsManager.Ad rewardVideoAd;
    private IRewardAdEventListener eventListener;

    public BDRewardVideoManager(Context context, IDispatcherReport report) {
        this.context = context;
        this.report = report;
    }

    @Override
    public void destroy() {
        if (rewardVideoAd != null) {
            rewardVideoAd.destroy();
        }
    }

    @Override
    public void loadRewardVideoAd(final IRewardVideoRequest request, final IRewardVideoAdListener listener) {
        rewardVideoAd = BDAdsManager.getInstance().loadRewardVideo(context, request.getPositionId(), new BDAdsManager.AdListener() {
            @Override
            public void onAdReady() {
                listener.onRewardVideoAdLoad(new RewardVideoAdImpl());
            }

            @Override
            public void onVideoCached() {
                listener.onRewardVideoCached();
                isVideoCached = true;
            }

            @Override
            public void onAdFailed(String reason) {
                listener.onError("300", reason);
            }

            @Override
            public void onAdShow() {
                if (eventListener != null) {
                    eventListener.onAdShow();
                    if (report != null) {
                        report.onShow();
                    }
                }
            }

            @Override
            public void onAdClick() {
                if (eventListener != null) {
                    eventListener.onAdVideoBarClick();
                    if (report != null) {
                        report.onClick();
                    }
                }
            }

            @Override
            public void onAdClose() {
                if (eventListener != null) {
                    eventListener.onAdClose();
                }
            }

            @Override
            public void onVideoComplete() {
                if (eventListener != null) {
                    eventListener.onVideoComplete();
                }
            }

            @Override
            public void onRewardVerify(boolean verified) {
                if (eventListener != null) {
                    eventListener.onRewardVerify(verified, request.getRewardName(), (int) request.getRewardAmount());
                }
            }
        });
    }

    private class RewardVideoAdImpl implements IRewardVideoAd {

        @Override
        public void onResume() {

        }

        @Override
        public void onPause() {

        }

        @Override
        public void setClosable(boolean closable) {

        }

        @Override
        public void showRewardVideoAd() {
            rewardVideoAd.show(context);
        }

        @Override
        public boolean isVideoCached() {
            return isVideoCached;
        }

        @Override
        public void setRewardAdEventListener(IRewardAdEventListener listener) {
            if (listener == null) {
                LogUtil.error("IRewardAdEventListener should`t be null.");
                return;
            }
            eventListener = listener;
        }
    }
}
