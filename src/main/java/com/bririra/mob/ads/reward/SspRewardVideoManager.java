/*
 * Adapts the ssp RewardVideoManager to this package's IRewardVideoManager. A load first validates
 * the request with AdRequestValidator; on failure it logs, reports the error to the listener and
 * stops. Otherwise it copies the request fields into an ssp RewardVideoRequest and passes a
 * wrapped listener. That wrapper maps ssp error codes through ErrorCodeMapper and wraps each
 * loaded ad in RewardVideoAdWrapper, so callers see only this package's types.
 */
package com.bririra.mob.ads.reward;

import android.content.Context;

import com.bririra.mob.ads.ErrorCodeMapper;
import com.bririra.mob.ads.interfaces.rewardvideo.IRewardVideoManager;
import com.bririra.mob.ads.interfaces.rewardvideo.IRewardVideoRequest;
import com.bririra.mob.ads.log.AdRequestValidator;
import com.bririra.mob.ads.log.LogUtil;
import com.bririra.mob.ssp.ads.interfaces.rewardvideo.IRewardVideoAd;
import com.bririra.mob.ssp.ads.interfaces.rewardvideo.IRewardVideoAdListener;
import com.bririra.mob.ssp.ads.interfaces.rewardvideo.RewardVideoRequest;
import com.bririra.mob.ssp.ads.rewardvideo.RewardVideoManager;

public class SspRewardVideoManager implements IRewardVideoManager {
    /**
     * Created once from the context in the constructor. destroy is forwarded to it.
     */
    private final RewardVideoManager manager;

    public SspRewardVideoManager(Context context) {
        this.manager = new RewardVideoManager(context);
    }

    private IRewardVideoAdListener wrapAdListener(com.bririra.mob.ads.interfaces.rewardvideo.IRewardVideoAdListener listener) {
        if (listener == null) {
            return null;
        }
        return new RewardVideoAdListenerWrapper(listener);
    }


    /**
     * The request must be non-null because its getters are called directly. loadRewardVideoAd
     * ensures this by validating first. Each field is copied one to one.
     */
    private RewardVideoRequest toSspRequest(IRewardVideoRequest request) {
        return new RewardVideoRequest().setPositionId(request.getPositionId())
                .setDownloadConfirmPolicy(request.getDownloadConfirmPolicy())
                .setVideoPreCache(request.getVideoPreCache())
                .setRewardName(request.getRewardName())
                .setRewardAmount(request.getRewardAmount())
                .setMediaExtra(request.getMediaExtra())
                .setOrientation(request.getOrientation());
    }

    @Override
    public void loadRewardVideoAd(IRewardVideoRequest request, com.bririra.mob.ads.interfaces.rewardvideo.IRewardVideoAdListener listener) {
            // Validation must come before conversion, since toSspRequest would throw on a null
            // request; here that case becomes error 105 through the listener. For example, an
            // empty position id is logged as "[ error code: 104, error des: PositionId is empty ]"
            // and reported as 104.
            String[] errorArr = AdRequestValidator.validateRequest(request);
            if (errorArr != null) {
                LogUtil.error("[ error code: " + errorArr[0] + ", error des: " + errorArr[1] + " ]");
                if (listener != null) {
                    listener.onError(errorArr[0], errorArr[1]);
                }
                return;
            }
            // A null listener reaches the ssp manager as null.
            this.manager.loadRewardVideoAd(toSspRequest(request), wrapAdListener(listener));
    }

    @Override
    public void destroy() {
        this.manager.destroy();
    }

    /**
     * 激励视频广告拉取监听器包装类
     */
    private static class RewardVideoAdListenerWrapper implements IRewardVideoAdListener {

        private com.bririra.mob.ads.interfaces.rewardvideo.IRewardVideoAdListener listener;

        RewardVideoAdListenerWrapper(com.bririra.mob.ads.interfaces.rewardvideo.IRewardVideoAdListener listener) {
            this.listener = listener;
        }

        @Override
        public void onError(String code, String message) {
            // Only the code is translated, and the message passes through unchanged.
            listener.onError(ErrorCodeMapper.mapErrorCode(code), message);
        }

        @Override
        public void onRewardVideoAdLoad(IRewardVideoAd ad) {
            // Each loaded ad gets a new wrapper, so the caller receives this package's
            // IRewardVideoAd type.
            listener.onRewardVideoAdLoad(new RewardVideoAdWrapper(ad));
        }

        @Override
        public void onRewardVideoCached() {
            listener.onRewardVideoCached();
        }
    }
}
