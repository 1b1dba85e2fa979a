/*
 * Bridges the host's TT reward video SDK to IRewardVideoManager. loadRewardVideoAd copies the
 * request's reward, media and orientation values into a one-ad TTAdSlot, and the load callback
 * wraps a loaded TT ad in AdImpl for the caller. AdImpl shows the ad in the adapter's context and
 * forwards TT interaction events to an IRewardAdEventListener, also counting shows and bar clicks
 * in the dispatcher report. The cached flag is shared between the load callback and every AdImpl.
 */
package com.bririra.mob.ads.aggregation.toutiao.rewardvideo;

import android.app.Activity;
import android.content.Context;

import com.bririra.inject.annotation.AdSource;
import com.bririra.inject.annotation.AdType;
import com.bririra.inject.annotation.OuterAdSupport;
import com.bririra.mob.ads.aggregation.toutiao.TTAdSlot;
import com.bririra.mob.ads.aggregation.toutiao.interfaces.rewardvideo.IAdSlot;
import com.bririra.mob.ads.aggregation.toutiao.interfaces.rewardvideo.ITTRewardAdInteractionListener;
import com.bririra.mob.ads.aggregation.toutiao.interfaces.rewardvideo.ITTRewardVideo;
import com.bririra.mob.ads.aggregation.toutiao.interfaces.rewardvideo.ITTRewardVideoAd;
import com.bririra.mob.ads.aggregation.toutiao.interfaces.rewardvideo.ITTRewardVideoAdListener;
import com.bririra.mob.ads.interfaces.IDispatcherReport;
import com.bririra.mob.ads.interfaces.rewardvideo.IRewardAdEventListener;
import com.bririra.mob.ads.interfaces.rewardvideo.IRewardVideoAd;
import com.bririra.mob.ads.interfaces.rewardvideo.IRewardVideoAdListener;
import com.bririra.mob.ads.interfaces.rewardvideo.IRewardVideoManager;
import com.bririra.mob.ads.interfaces.rewardvideo.IRewardVideoRequest;
import com.bririra.mob.ads.log.DisplayUtil;
import com.bririra.mob.ads.log.LogUtil;

/**
 * Adapts the host's TT reward video to IRewardVideoManager. The reward video is created in the
 * constructor.
 */
@OuterAdSupport(adType = AdType.REWARD_VIDEO, source = AdSource.TTSDK)
public class TTRewardVideoAdapter implements IRewardVideoManager {
    private ITTRewardVideo rewardVideo;
    /**
     * Used both for the screen size sent in the slot and as the Activity that shows the ad.
     */
    private Context context;
    /**
     * Sent as the slot's user id on every load.
     */
    private String userId;
    private String slotId;
    private IDispatcherReport report;
    /**
     * Set to true by onRewardVideoCached and read by isVideoCached of every AdImpl from this
     * adapter.
     */
    private boolean cached;

    public TTRewardVideoAdapter(ITTRewardVideo rewardVideo, Context context, String userId, String slotId, IDispatcherReport report) {
        this.rewardVideo = rewardVideo;
        this.context = context;
        this.userId = userId;
        this.slotId = slotId;
        this.report = report;
        // create runs here so the TT reward video is ready before the first load.
        this.rewardVideo.create(context);
    }

    @Override
    public void loadRewardVideoAd(IRewardVideoRequest request, final IRewardVideoAdListener listener) {
        IAdSlot adSlot = new TTAdSlot();
        adSlot.setAdCount(1);
        adSlot.setCodeId(slotId);
        // The full screen width and height are offered as the accepted image size.
        adSlot.setImageAcceptedSize(DisplayUtil.getScreenWidth(context), DisplayUtil.getScreenHeight(context));
        adSlot.setSupportDeepLink(true);
        adSlot.setRewardName(request.getRewardName());
        // Cast to int because IAdSlot takes an int amount.
        adSlot.setRewardAmount((int) request.getRewardAmount());
        adSlot.setUserID(userId);
        adSlot.setMediaExtra(request.getMediaExtra());
        adSlot.setOrientation(request.getOrientation());
        rewardVideo.loadRewardVideoAd(adSlot, new ITTRewardVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                // TT's integer code is dropped; the caller always sees "102" and TT's message.
                listener.onError("102", message);
            }

            @Override
            public void onRewardVideoAdLoad(ITTRewardVideoAd ad) {
                if (ad == null) {
                    // A null ad is reported as an error rather than passed on.
                    listener.onError("102", "no reward video.");
                    return;
                }
                listener.onRewardVideoAdLoad(new AdImpl(ad));
            }

            @Override
            public void onRewardVideoCached() {
                cached = true;
                // The flag is set before the caller is told, so isVideoCached on an already loaded
                // ad returns true by then.
                listener.onRewardVideoCached();
            }
        });
    }

    @Override
    public void destroy() {
    }

    private class AdImpl implements IRewardVideoAd {
        ITTRewardVideoAd ad;

        AdImpl(ITTRewardVideoAd ad) {
            this.ad = ad;
        }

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
            // TT is dispatched only for an Activity context, so the cast holds.
            ad.showRewardVideoAd((Activity) context);
        }

        @Override
        public boolean isVideoCached() {
            return cached;
        }

        @Override
        public void setRewardAdEventListener(final IRewardAdEventListener listener) {
            // Without a listener nothing is installed on the TT ad, so its events reach neither a
            // caller nor the report.
            if (listener == null) {
                LogUtil.error("IRewardAdEventListener should`t be null.");
                return;
            }
            ad.setRewardAdInteractionListener(new ITTRewardAdInteractionListener() {
                @Override
                public void onAdShow() {
                    listener.onAdShow();
                    // Shows and video-bar clicks are the only events counted in the report.
                    if (report != null) {
                        report.onShow();
                    }
                }

                @Override
                public void onAdVideoBarClick() {
                    listener.onAdVideoBarClick();
                    if (report != null) {
                        report.onClick();
                    }
                }

                @Override
                public void onAdClose() {
                    listener.onAdClose();
                }

                @Override
                public void onVideoComplete() {
                    listener.onVideoComplete();
                }

                @Override
                public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName) {
                    // The argument order differs: TT gives amount before name, while the listener
                    // takes name before amount.
                    listener.onRewardVerify(rewardVerify, rewardName, rewardAmount);
                }
            });
        }
    }
}
