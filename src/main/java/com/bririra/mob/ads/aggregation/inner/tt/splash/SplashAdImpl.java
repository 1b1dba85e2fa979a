/*
 * Requests one SDK splash ad as soon as it is constructed and puts its view in the given
 * container. The image size asked for is the container's measured size, with the screen size used
 * for any dimension still at zero. A loaded ad's view is swapped into the container on the UI
 * thread, where its interaction listener is also set; clicks and shows go to the caller, and both
 * skip and time-over end as dismissed. Load errors, a null ad, an exception while attaching and a
 * timeout each end in onAdFailed, with "101" for the timeout and "300" otherwise. Destroy does
 * nothing.
 */
package com.bririra.mob.ads.aggregation.inner.tt.splash;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.toutiao.TTAdManagerHolder;
import com.bririra.mob.ads.interfaces.splash.ISplashAd;
import com.bririra.mob.ads.interfaces.splash.ISplashAdRequest;
import com.bririra.mob.ads.interfaces.splash.SplashAdListener;
import com.bririra.mob.ads.log.DisplayUtil;
import com.bririra.mob.ads.log.MainThread;

public class SplashAdImpl implements ISplashAd {
    /**
     * All work is done here; the listener, container and activity are used without null checks and
     * must be non-null.
     */
    public SplashAdImpl(final Activity activity,
                        final ViewGroup container,
                        ISplashAdRequest request,
                        final SplashAdListener listener) {

        final TTAdNative ttAdNative = TTAdManagerHolder.getInstance().getAdNative();

        // No SDK object in the holder fails at once, before any request is made.
        if (ttAdNative == null) {
            listener.onAdFailed("300","ad transform fail.");
        } else {

            // Each dimension falls back separately: a container measured at 1080 wide and 0 high
            // asks for width 1080 and the screen height. The 5000 passed after the listener is the
            // timeout handed to the SDK, which ends in onTimeout.
            ttAdNative.loadSplashAd(new AdSlot.Builder()
                            .setAdCount(1)
                            .setCodeId(request.getPositionId())
                            .setImageAcceptedSize(
                                    container.getMeasuredWidth() == 0 ? DisplayUtil.getScreenWidth(activity.getApplicationContext()) :
                                            container.getMeasuredWidth(),
                                    container.getMeasuredHeight() == 0 ?
                                            DisplayUtil.getScreenHeight(activity.getApplicationContext()) : container.getMeasuredHeight())
                            .setSupportDeepLink(true)
                            .build(),
                    new TTAdNative.SplashAdListener() {
                        @Override
                        public void onError(int code, String message) {
                            listener.onAdFailed("300",message);
                        }

                        @Override
                        public void onSplashAdLoad(final TTSplashAd ad) {
                            // A null ad counts as a failure with "300" and nothing is added to the
                            // container.
                            if (ad == null) {
                                listener.onAdFailed("300","no ad.");
                                return;
                            }

                            // The view is fetched on the callback's thread; only the container
                            // changes and the listener setup are posted to the UI thread.
                            final View splashView = ad.getSplashView();

                            MainThread.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        // Any views already in the container are removed, so the
                                        // splash view is its only child.
                                        container.removeAllViews();
                                        container.addView(splashView);
                                        ad.setSplashInteractionListener(new TTSplashAd.AdInteractionListener() {
                                            @Override
                                            public void onAdClicked(View view, int i) {
                                                listener.onAdClick();
                                            }

                                            @Override
                                            public void onAdShow(View view, int i) {
                                                listener.onAdShow();
                                            }

                                            @Override
                                            public void onAdSkip() {
                                                // Skip and time-over (next callback) both reach the
                                                // caller as dismissed, so the caller cannot tell
                                                // them apart.
                                                listener.onAdDismissed();
                                            }

                                            @Override
                                            public void onAdTimeOver() {
                                                listener.onAdDismissed();
                                            }
                                        });
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        // Any exception while attaching the view or setting the
                                        // listener is reported as a "300" failure with the
                                        // exception's message.
                                        listener.onAdFailed("300", e.getMessage());
                                    }
                                }
                            });
                        }

                        @Override
                        public void onTimeout() {
                            // Timeouts use code "101", the only failure here not reported as
                            // "300".
                            listener.onAdFailed("101","request timeout.");
                        }
                    }, 5000);
        }
    }

    @Override
    public void destroy() {

    }
}
