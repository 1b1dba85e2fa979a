/*
 * Full-screen player page for a reward video, run as an ActivityProxy inside a host activity.
 * onCreate builds a black root holding the video, a bottom title bar and a top-end close button,
 * then starts playback. The first start reports the show. Completion reports the reward and
 * reveals the close button, and an error also reveals it. Pause and resume touch only what the
 * page itself paused. onDestroy runs its close handling once: it reports the stop point of an
 * unfinished video and tells the listener the ad closed.
 */
package com.bririra.mob.ssp.ads.rewardvideo;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bririra.mob.ads.res.ResourceIds;
import com.bririra.mob.ssp.ads.interfaces.rewardvideo.IRewardAdEventListener;
import com.bririra.mob.ssp.ads.nativ.widget.NativeDetailVideo;
import com.bririra.mob.ssp.common.activity.proxy.ActivityProxy;
import com.bririra.mob.ssp.presenter.ad.SspAdItem;
import com.bririra.mob.ssp.video.DataSource;
import com.bririra.mob.ssp.video.SimpleMediaEventListener;
import com.bririra.mob.ssp.view.click.AdClickListener;
import com.bririra.mob.ssp.view.click.ClickTouchListener;

/**
 * Full-screen page of a reward video ad: the video, a close button once it may close, and a bar
 * with the title.
 */
class RewardVideoProxy extends ActivityProxy {
    private final RewardVideoAd ad;
    private final SspAdItem item;
    private NativeDetailVideo video;
    private TextView closeView;
    /**
     * started guards the one-time show report; completed decides whether a stop percentage is
     * reported on close.
     */
    private boolean started;
    private boolean completed;
    /**
     * Set only when onPause paused a started video, so onResume never starts a video the page did
     * not pause.
     */
    private boolean pausedByPage;
    /**
     * Set by onDestroy so its close handling runs once and onResume never restarts playback
     * afterwards.
     */
    private boolean closed;

    RewardVideoProxy(RewardVideoAd ad) {
        this.ad = ad;
        this.item = ad.item;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Context context = host.getWindow().getContext();
        FrameLayout root = new FrameLayout(context);
        root.setBackgroundColor(Color.BLACK);
        AdClickListener clickListener = new AdClickListener() {
            @Override
            public void onAdClick(View view, float downX, float downY, float upX, float upY) {
                // Reads ad.listener at click time, so a listener set after showing still gets the
                // event.
                IRewardAdEventListener listener = ad.listener;
                if (listener != null) {
                    listener.onAdVideoBarClick();
                }
                item.handleClick(view, downX, downY, upX, upY);
                // Any interaction type other than 1 also opens the landing page after the click is
                // handled.
                if (item.getInteractionType() != 1) {
                    item.openLandingPage();
                }
            }
        };

        video = new NativeDetailVideo(context);
        video.setId(ResourceIds.Ids.rewardvideo_video);
        // Plays the cached file when there is one, otherwise the url, as chosen by
        // RewardVideoAd.getVideoPath.
        video.setup(new DataSource(ad.getVideoPath(), 1), null, false);
        video.setSspAdItem(item);
        video.setAdActionClickListener(new ClickTouchListener(clickListener));
        video.addMediaEventListener(new SimpleMediaEventListener() {
            @Override
            public void onStart(long position, long duration, int type) {
                super.onStart(position, duration, type);
                // Guards against repeated starts, such as onResume restarting the video, so the
                // show is reported only once.
                if (started) {
                    return;
                }
                started = true;
                IRewardAdEventListener listener = ad.listener;
                if (listener != null) {
                    listener.onAdShow();
                }
                item.reportShow();
                item.getVideoInfo().reportStart(1);
            }

            @Override
            public void onCompletion() {
                super.onCompletion();
                completed = true;
                item.getVideoInfo().reportComplete();
                IRewardAdEventListener listener = ad.listener;
                if (listener != null) {
                    listener.onVideoComplete();
                    // rewardVerify is always passed as true here, with the request's name and
                    // amount, as soon as playback completes.
                    listener.onRewardVerify(true, ad.request.getRewardName(), ad.request.getRewardAmount());
                }
                // Completion reveals the close button even for an ad that was not closable.
                closeView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onError(int what, int extra) {
                super.onError(what, extra);
                item.getVideoInfo().reportError(what, extra);
                // An error also reveals the close button, so the page is not left without a way
                // out.
                closeView.setVisibility(View.VISIBLE);
            }
        });
        root.addView(video, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        TextView bar = new TextView(context);
        bar.setId(ResourceIds.Ids.rewardvideo_ad_touch_area);
        bar.setText(item.getTitle());
        bar.setTextColor(Color.WHITE);
        bar.setBackgroundColor(0x99000000);
        bar.setPadding(32, 24, 32, 24);
        bar.setOnTouchListener(new ClickTouchListener(clickListener));
        root.addView(bar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));

        closeView = new TextView(context);
        closeView.setId(ResourceIds.Ids.rewardvideo_close);
        closeView.setText("×");
        closeView.setTextSize(24);
        closeView.setTextColor(Color.WHITE);
        closeView.setPadding(32, 16, 32, 16);
        // A non-closable ad hides the close button until completion or an error, and onBackPressed
        // consumes back meanwhile.
        closeView.setVisibility(ad.closable ? View.VISIBLE : View.GONE);
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        root.addView(closeView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));

        host.setContentView(root);
        // Starts playback at once; the first onStart then sends the show report.
        video.start();
    }

    /**
     * Back is consumed while the close button is hidden.
     */
    @Override
    public boolean onBackPressed() {
        return closeView.getVisibility() != View.VISIBLE;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Only a started video is paused and marked, so resume restores exactly this state.
        if (video.isExecuteStart()) {
            pausedByPage = true;
            video.pause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (pausedByPage && !closed) {
            pausedByPage = false;
            video.start();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (closed) {
            return;
        }
        closed = true;
        // The stop percentage is position × 100 / duration: 12,000 ms of 30,000 ms gives 40, and a
        // duration of 0 or less reports 0.
        if (started && !completed) {
            long duration = video.getDuration();
            item.getVideoInfo().reportStop(duration > 0 ? (int) (video.getCurrentPosition() * 100 / duration) : 0);
        }
        video.pause();
        IRewardAdEventListener listener = ad.listener;
        if (listener != null) {
            listener.onAdClose();
        }
    }
}
