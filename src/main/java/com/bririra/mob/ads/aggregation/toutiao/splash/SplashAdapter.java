/*
 * Adapts a splash SDK to ISplashAd: the constructor creates the manager, builds a slot sized to
 * the parent container and starts loading at once, so constructing the object is the request. Load
 * results and later interactions arrive through nested callbacks that translate SDK events into
 * SplashAdListener calls, and a loaded ad's view replaces whatever the parent held. The parent and
 * manager are kept in fields so destroy can clear the container and release the manager.
 */
package com.bririra.mob.ads.aggregation.toutiao.splash;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.bririra.inject.annotation.AdSource;
import com.bririra.inject.annotation.AdType;
import com.bririra.inject.annotation.OuterAdSupport;
import com.bririra.mob.ads.aggregation.toutiao.TTAdSlot;
import com.bririra.mob.ads.aggregation.toutiao.interfaces.rewardvideo.IAdSlot;
import com.bririra.mob.ads.aggregation.toutiao.interfaces.splash.ITTSplashAd;
import com.bririra.mob.ads.aggregation.toutiao.interfaces.splash.ITTSplashAdInteractionListener;
import com.bririra.mob.ads.aggregation.toutiao.interfaces.splash.ITTSplashAdListener;
import com.bririra.mob.ads.aggregation.toutiao.interfaces.splash.ITTSplashManager;
import com.bririra.mob.ads.interfaces.splash.ISplashAd;
import com.bririra.mob.ads.interfaces.splash.ISplashAdRequest;
import com.bririra.mob.ads.interfaces.splash.SplashAdListener;
import com.bririra.mob.ads.log.MainThread;

@OuterAdSupport(adType = AdType.SPLASH, source = AdSource.TTSDK)
public class SplashAdapter implements ISplashAd {

    private ViewGroup viewParent;
    private ITTSplashManager ittSplashManager;

    public SplashAdapter(final ITTSplashManager ittSplashManager, final Context context, final ViewGroup parent, ISplashAdRequest request, final SplashAdListener listener) {
        this.ittSplashManager = ittSplashManager;
        this.viewParent = parent;
        // create must run before loadSplashAd on the same manager; the slot is then filled from
        // the request's position id.
        ittSplashManager.create(context);
        IAdSlot adSlot = new TTAdSlot();
        adSlot.setCodeId(request.getPositionId());
        //父容器尚未测量时使用屏幕宽高
        int width = parent.getMeasuredWidth();
        // A parent not yet laid out reports 0; a container measured at 1080 wide keeps 1080, while
        // an unmeasured one falls back to the full screen width, and the same rule applies to
        // height below.
        if (width == 0) {
            width = context.getResources().getDisplayMetrics().widthPixels; // 屏幕宽度（像素）
        }
        int height = parent.getMeasuredHeight();
        if (height == 0) {
            height = context.getResources().getDisplayMetrics().heightPixels; // 屏幕高度（像素）
        }

        adSlot.setImageAcceptedSize(width, height);
        ittSplashManager.loadSplashAd(adSlot, new ITTSplashAdListener() {
            @Override
            public void onError(int code, String message) {
                // SDK error codes are ints and the listener takes strings, so code 5 is passed on
                // as "5".
                listener.onAdFailed(String.valueOf(code), message);
            }

            @Override
            public void onSplashAdLoad(ITTSplashAd ittSplashAd) {
                if (ittSplashAd == null) {
                    // 没有广告
                    listener.onAdFailed("101", "null");
                    return;
                }
                View view = ittSplashAd.getSplashView();
                // Clearing first means the container holds only the splash view; any placeholder
                // children are dropped.
                parent.removeAllViews();
                parent.addView(view);

                ittSplashAd.setSplashInteractionListener(new ITTSplashAdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int type) {
                        listener.onAdClick();
                    }

                    @Override
                    public void onAdShow(View view, int type) {
                        listener.onAdShow();
                    }

                    // Both a user skip and the countdown ending are reported as dismissal, so
                    // callers cannot tell them apart through this listener.
                    @Override
                    public void onAdSkip() {
                        listener.onAdDismissed();
                    }

                    @Override
                    public void onAdTimeOver() {
                        listener.onAdDismissed();
                    }
                });
            }

            @Override
            public void onTimeout() {
                // 超时
                listener.onAdFailed("101", "request timeout");
            }
        });
    }

    @Override
    public void destroy() {
        if (viewParent != null) {
            // View removal is handed to MainThread, while the manager is released right away
            // without waiting for that runnable to run.
            MainThread.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        viewParent.removeAllViews();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
        ittSplashManager.destory();
    }
}
