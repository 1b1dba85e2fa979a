/*
 * List-item video built on HappyVideo that ties autoplay to another view's attachment. When the
 * followed view attaches, playback starts if it has not started yet and Wi-Fi is connected; when
 * the view detaches, the player is released. An optional ratio overrides the measured height. An
 * empty overlay view passes touches to a caller's listener, and an outer listener sees play-icon
 * clicks before the video toggles.
 */
package com.bririra.mob.ssp.ads.nativ.widget;

import android.content.Context;
import android.view.View;

import com.bririra.mob.ssp.download.util.NetworkUtils;
import com.bririra.mob.ssp.video.HappyVideo;

/**
 * The video of a list item. Its height can follow the width by a ratio; it plays by itself on
 * Wi-Fi when the followed view is attached, and is released when that view is detached.
 */
public class NativeItemVideo extends HappyVideo {
    /**
     * Empty full-size overlay inserted at child index 2; its only job is to receive touches
     * through setControllerTouchListener.
     */
    private final View controller;
    /**
     * Height-to-width factor; the default 0, or any value not above 0, leaves measurement
     * untouched.
     */
    private float ratio;
    private AutoPlayListener autoPlayListener;
    private OnClickListener outerPlayOrPauseIconClickListener;
    private View followedView;
    /**
     * One shared listener instance, so it can be removed from the previously followed view when a
     * new view is followed.
     */
    private final View.OnAttachStateChangeListener attachStateListener = new View.OnAttachStateChangeListener() {
        @Override
        public void onViewAttachedToWindow(View v) {
            autoPlay();
        }

        @Override
        public void onViewDetachedFromWindow(View v) {
            release();
        }
    };

    public interface AutoPlayListener {
        void onAutoPlay();
    }

    public NativeItemVideo(Context context) {
        super(context);
        // Above the video and preview, below the play/pause icon and the action text.
        controller = new View(context);
        addView(controller, 2, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setVideoAutoPlayListener(AutoPlayListener listener) {
        autoPlayListener = listener;
    }

    /**
     * Told of a play/pause icon click before the video toggles.
     */
    public void setOuterPlayOrPauseIconClickListener(OnClickListener listener) {
        outerPlayOrPauseIconClickListener = listener;
    }

    public void setControllerTouchListener(OnTouchListener listener) {
        controller.setOnTouchListener(listener);
    }

    /**
     * ratio is height / width; 0 leaves the height to the layout params.
     */
    public void setRatio(float ratio) {
        // Only a changed ratio triggers a new layout pass.
        if (this.ratio != ratio) {
            this.ratio = ratio;
            requestLayout();
        }
    }

    public void followViewAttachState(View view) {
        // Detaches from the old view first; otherwise that view's attach and detach events would
        // keep driving this player.
        if (followedView != null) {
            followedView.removeOnAttachStateChangeListener(attachStateListener);
        }
        followedView = view;
        view.addOnAttachStateChangeListener(attachStateListener);
        // An already attached view sends no attach event, so autoplay is triggered here instead.
        if (view.isAttachedToWindow()) {
            // Posted, so the caller sets the video up first.
            post(new Runnable() {
                @Override
                public void run() {
                    autoPlay();
                }
            });
        }
    }

    private void autoPlay() {
        // Skips a video that has already started, so repeated attach events don't restart it. Off
        // Wi-Fi nothing plays and the listener is not told.
        if (!isExecuteStart() && NetworkUtils.isWifiConnected(getContext())) {
            if (autoPlayListener != null) {
                autoPlayListener.onAutoPlay();
            }
            start();
        }
    }

    @Override
    protected void onPlayIconClick(View view) {
        if (outerPlayOrPauseIconClickListener != null) {
            outerPlayOrPauseIconClickListener.onClick(view);
        }
        super.onPlayIconClick(view);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (ratio > 0) {
            // Height follows width: for example, a 1080 px width with ratio 0.5625 gives 607.5,
            // which rounds to 608 and is forced as an exact height.
            int height = Math.round(MeasureSpec.getSize(widthMeasureSpec) * ratio);
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
