package com.bririra.mob.ads.aggregation.baidu.rewardvideo;

import android.content.Context;

import com.bririra.inject.annotation.AdSource;
import com.bririra.inject.annotation.AdType;
import com.bririra.inject.annotation.OuterAdSupport;
import com.bririra.mob.ads.aggregation.baidu.interfaces.rewardvideo.IBDRewardVideo;
import com.bririra.mob.ads.aggregation.baidu.interfaces.rewardvideo.IBDRewardVideoLinstener;
import com.bririra.mob.ads.interfaces.IDispatcherReport;
import com.bririra.mob.ads.interfaces.rewardvideo.IRewardAdEventListener;
import com.bririra.mob.ads.interfaces.rewardvideo.IRewardVideoAd;
import com.bririra.mob.ads.interfaces.rewardvideo.IRewardVideoAdListener;
import com.bririra.mob.ads.interfaces.rewardvideo.IRewardVideoManager;
import com.bririra.mob.ads.interfaces.rewardvideo.IRewardVideoRequest;
import com.bririra.mob.ads.log.LogUtil;

/**
 * Adapts the host's Baidu reward video to IRewardVideoManager. Show and click are also reported to
 * the relay report.
 */
@OuterAdSupport(adType = AdType.REWARD_VIDEO, source = AdSource.BDSDK)
public class BDRewardVideoAdapter implements IRewardVideoManager {

    private IBDRewardVideo rewardVideo;
    private Context context;
    private String slotId;
    private IDispatcherReport report;
    private boolean cached;
    private IRewardAdEventListener eventListener;

    public BDRewardVideoAdapter(IBDRewardVideo rewardVideo, Context context, String slotId, IDispatcherReport report) {
        this.rewardVideo = rewardVideo;
        this.context = context;
        this.slotId = slotId;
        this.report = report;
    }

    @Override
    public void loadRewardVideoAd(final IRewardVideoRequest request, final IRewardVideoAdListener listener) {
        rewardVideo.load(context, slotId, new IBDRewardVideoLinstener() {
            @Override
            public void onAdLoaded() {
                listener.onRewardVideoAdLoad(new AdImpl());
            }

            @Override
            public void onVideoCached() {
                cached = true;
                listener.onRewardVideoCached();
            }

            @Override
            public void onAdFailed(String code, String message) {
                listener.onError("102", message);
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

    @Override
    public void destroy() {
    }

    private class AdImpl implements IRewardVideoAd {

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
            rewardVideo.show();
        }

        @Override
        public boolean isVideoCached() {
            return cached;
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
