/*
 * A splash ad that fails as soon as it is built. The constructor reports the given code and
 * message to the listener at once, and destroy has nothing to release.
 */
package com.bririra.mob.ads.splash;

import com.bririra.mob.ads.interfaces.splash.ISplashAd;
import com.bririra.mob.ads.interfaces.splash.SplashAdListener;

public class FailedSplashAd implements ISplashAd {
    public FailedSplashAd(String code, String message, SplashAdListener listener) {
        // With a null listener the failure is not reported anywhere.
        if (listener != null) {
            listener.onAdFailed(code, message);
        }
    }

    @Override
    public void destroy() {
    }
}
