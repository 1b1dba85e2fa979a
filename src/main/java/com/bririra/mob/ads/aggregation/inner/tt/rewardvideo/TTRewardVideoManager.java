/*
 * Loads and shows SDK reward videos for a host activity. The SDK ad-native object is taken from
 * the shared holder once, at construction; if it is null, every load fails at once with "300". A
 * loaded ad is wrapped so the caller can show it, check whether its video is cached and register
 * for events. Showing hooks the host activity, and closing the ad or destroying the manager calls
 * recover on it. Show and bar-click events go to the caller's listener and to the dispatcher
 * report; close, completion and reward checks go only to the listener.
 */
package com.bririra.mob.ads.aggregation.inner.tt.rewardvideo;

import android.app.Activity;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.toutiao.TTAdManagerHolder;
import com.bririra.inject.annotation.AdSource;
import com.bririra.inject.annotation.AdType;
import com.bririra.inject.annotation.InnerAdSupport;
import com.bririra.mob.ads.interfaces.IDispatcherReport;
import com.bririra.mob.ads.interfaces.rewardvideo.IRewardAdEventListener;
import com.bririra.mob.ads.interfaces.rewardvideo.IRewardVideoAd;
import com.bririra.mob.ads.interfaces.rewardvideo.IRewardVideoAdListener;
import com.bririra.mob.ads.interfaces.rewardvideo.IRewardVideoManager;
import com.bririra.mob.ads.interfaces.rewardvideo.IRewardVideoRequest;
import com.bririra.mob.ads.log.DisplayUtil;
import com.bririra.mob.ads.log.LogUtil;

@InnerAdSupport(adType = AdType.REWARD_VIDEO, source = AdSource.TTSDK)
public class TTRewardVideoManager implements IRewardVideoManager {

    private final Activity mHostActivity;
    /**
     * Read once in the constructor, so a holder object that becomes available later is not seen by
     * this manager.
     */
    private final TTAdNative adNative;

    private String userId;
    private IDispatcherReport report;
    public TTRewardVideoManager(Activity mHostActivity, String userId, IDispatcherReport report) {
        this.mHostActivity = mHostActivity;

        this.userId = userId;
        this.report = report;

        adNative = TTAdManagerHolder.getInstance().getAdNative();
    }

    /**
     * Paired with the hook call in showRewardVideoAd; it runs when the ad closes and again on
     * destroy.
     */
    private void recoverHostActivity() {
        com.toutiao.hook.ActivityHook.recover(mHostActivity);
    }

    @Override
    public void destroy() {
        recoverHostActivity();
    }

    @Override
    public void loadRewardVideoAd(final IRewardVideoRequest request, final IRewardVideoAdListener listener) {

        // The listener is called without a null check on either path, so it must not be null.
        if (adNative == null) {
            listener.onError("300", "ad transform fail.");
        } else {


            // The accepted image size is the host activity's full screen size, deep links are
            // always allowed, and the reward amount is narrowed to an int by the cast.
            AdSlot adSlot = new AdSlot.Builder()
                    .setAdCount(1)
                    .setCodeId(request.getPositionId())
                    .setImageAcceptedSize(
                            DisplayUtil.getScreenWidth(mHostActivity),
                            DisplayUtil.getScreenHeight(mHostActivity)
                    )
                    .setSupportDeepLink(true)
                    .setRewardName(request.getRewardName())
                    .setRewardAmount((int) request.getRewardAmount())
                    .setUserID(userId)
                    .setMediaExtra(request.getMediaExtra())
                    .setOrientation(request.getOrientation())
                    .build();

            adNative.loadRewardVideoAd(adSlot,
                    new TTAdNative.RewardVideoAdListener() {
                        // Set only in onRewardVideoAdLoad; if the cached callback comes first, the
                        // flag is not set and isVideoCached stays false.
                        private RewardVideoAdImpl ad;

                        @Override
                        public void onError(int code, String message) {
                            // As with native ads, the SDK code is dropped and "300" is reported
                            // with the SDK message.
                            listener.onError("300", message);
                        }

                        @Override
                        public void onRewardVideoAdLoad(TTRewardVideoAd rewardVideoAd) {
                            // A null SDK ad is reported as an error, so the listener never gets a
                            // null ad.
                            if (rewardVideoAd != null) {
                                ad = new RewardVideoAdImpl(rewardVideoAd);
                                listener.onRewardVideoAdLoad(ad);
                            } else {
                                listener.onError("300", "no reward video.");
                            }
                        }

                        @Override
                        public void onRewardVideoCached() {
                            listener.onRewardVideoCached();
                            // The flag belongs to the ad of this load, so an ad from a later load
                            // reads false until its own video is cached.
                            if (ad != null) {
                                ad.isVideoCached = true;
                            }
                        }
                    });
        }
    }

    private class RewardVideoAdImpl implements IRewardVideoAd {

        TTRewardVideoAd rewardVideoAd;
        boolean isVideoCached;

        public RewardVideoAdImpl(TTRewardVideoAd rewardVideoAd) {
            this.rewardVideoAd = rewardVideoAd;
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
            // The host activity is hooked just before showing; the close callback and destroy call
            // recover on it.
            com.toutiao.hook.ActivityHook.hook(mHostActivity);

            rewardVideoAd.showRewardVideoAd(mHostActivity);
        }

        @Override
        public boolean isVideoCached() {
            return isVideoCached;
        }

        @Override
        public void setRewardAdEventListener(final IRewardAdEventListener listener) {
            // A null listener is logged and ignored, leaving whatever SDK listener was set earlier
            // in place.
            if (listener == null) {
                LogUtil.error("IRewardAdEventListener should`t be null.");
                return;
            }
            // Events from the SDK are passed to the caller's listener; show and bar click also go
            // to the report when it is non-null.
            rewardVideoAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {
                @Override
                public void onAdShow() {
                    listener.onAdShow();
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
                    // Recover runs after the caller hears about the close.
                    recoverHostActivity();
                }

                @Override
                public void onVideoComplete() {
                    listener.onVideoComplete();
                }

                @Override
                public void onVideoError() {
                }

                @Override
                public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName) {
                    // The SDK gives amount before name; the caller's listener takes name before
                    // amount, so the last two arguments are swapped here.
                    listener.onRewardVerify(rewardVerify, rewardName, rewardAmount);
                }

                @Override
                public void onSkippedVideo() {
                }
            });
        }
    }
}
