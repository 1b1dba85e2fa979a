/*
 * Adapts an ssp reward video ad to this package's IRewardVideoAd by forwarding each call to it.
 * Listeners are wrapped in the other direction, so ssp events reach the caller's listener.
 * SspRewardVideoManager creates one of these for each loaded ad. onResume and onPause are not
 * forwarded and do nothing.
 */
package com.bririra.mob.ads.reward;

import com.bririra.mob.ads.interfaces.rewardvideo.IRewardVideoAd;
import com.bririra.mob.ssp.ads.interfaces.rewardvideo.IRewardAdEventListener;

class RewardVideoAdWrapper implements IRewardVideoAd {
    /**
     * The wrapped ssp ad, which receives every forwarded call.
     */
    private final com.bririra.mob.ssp.ads.interfaces.rewardvideo.IRewardVideoAd ad;

    RewardVideoAdWrapper(com.bririra.mob.ssp.ads.interfaces.rewardvideo.IRewardVideoAd ad) {
        this.ad = ad;
    }

    @Override
    public void setClosable(boolean closable) {
        ad.setClosable(closable);
    }

    private IRewardAdEventListener wrapEventListener(com.bririra.mob.ads.interfaces.rewardvideo.IRewardAdEventListener listener) {
        // Null is passed on unwrapped, so a wrapper never holds a null listener and its forwarding
        // methods need no null checks.
        if (listener == null) {
            return null;
        }
        return new RewardAdEventListenerWrapper(listener);
    }

    @Override
    public void setRewardAdEventListener(com.bririra.mob.ads.interfaces.rewardvideo.IRewardAdEventListener listener) {
        ad.setRewardAdEventListener(wrapEventListener(listener));
    }

    @Override
    public boolean isVideoCached() {
        return ad.isVideoCached();
    }

    @Override
    public void showRewardVideoAd() {
        ad.showRewardVideoAd();
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
    }

    /**
     * Passes each ssp reward event to the caller's listener with the same arguments, including the
     * reward name and amount in onRewardVerify.
     */
    private static class RewardAdEventListenerWrapper implements IRewardAdEventListener {
        private final com.bririra.mob.ads.interfaces.rewardvideo.IRewardAdEventListener listener;

        RewardAdEventListenerWrapper(com.bririra.mob.ads.interfaces.rewardvideo.IRewardAdEventListener listener) {
            this.listener = listener;
        }

        @Override
        public void onAdShow() {
            listener.onAdShow();
        }

        @Override
        public void onAdClose() {
            listener.onAdClose();
        }

        @Override
        public void onAdVideoBarClick() {
            listener.onAdVideoBarClick();
        }

        @Override
        public void onRewardVerify(boolean rewardVerify, String rewardName, long rewardAmount) {
            listener.onRewardVerify(rewardVerify, rewardName, rewardAmount);
        }

        @Override
        public void onVideoComplete() {
            listener.onVideoComplete();
        }
    }
}
