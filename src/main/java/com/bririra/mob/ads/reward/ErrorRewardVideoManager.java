/*
 * A reward video manager that reports a fixed error code and message to the listener on every load
 * call and never loads an ad. destroy has nothing to release.
 */
package com.bririra.mob.ads.reward;

import com.bririra.mob.ads.interfaces.rewardvideo.IRewardVideoAdListener;
import com.bririra.mob.ads.interfaces.rewardvideo.IRewardVideoManager;
import com.bririra.mob.ads.interfaces.rewardvideo.IRewardVideoRequest;

public class ErrorRewardVideoManager implements IRewardVideoManager {
    private final String errorCode;
    private final String errorMessage;

    public ErrorRewardVideoManager(String errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    @Override
    public void loadRewardVideoAd(IRewardVideoRequest request, IRewardVideoAdListener listener) {
        // With a null listener, loading does nothing at all.
        if (listener != null) {
            listener.onError(this.errorCode, this.errorMessage);
        }
    }

    @Override
    public void destroy() {
    }
}
