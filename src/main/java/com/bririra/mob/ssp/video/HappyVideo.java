/*
 * Wraps a VideoView in a frame with a preview image, a play/pause icon and a text label, and turns
 * playback into SimpleMediaEventListener calls. setup() must come before start(), since start()
 * and fireStart() read the data source it stores. Four flags carry state between calls and
 * MediaPlayer callbacks: executeStart marks a requested play, prepared marks a ready player, and
 * stopped or released make the next start() reopen the source. onStart comes either from start()
 * on a prepared player or later from onPrepared once a start has been requested.
 */
package com.bririra.mob.ssp.video;

import android.content.Context;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import com.bririra.mob.ssp.presenter.ad.SspAdItem;
import com.bririra.mob.ssp.view.helper.ActionTextHelper;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A video player over {@link VideoView}: the video, its preview image until playback starts, a
 * play/pause icon and the ad's action text. Playback changes go to the media event listeners.
 */
public class HappyVideo extends FrameLayout {
    private final VideoView videoView;
    private final ImageView imagePreview;
    private final ImageView playIcon;
    private final TextView actionText;
    /**
     * Copy-on-write, so a listener may remove itself while events are being dispatched.
     */
    private final List<SimpleMediaEventListener> listeners = new CopyOnWriteArrayList<>();
    private DataSource source;
    private Map<String, String> headers;
    private boolean looping;
    /**
     * Drives the icon and tells onPrepared whether to raise onStart.
     */
    private boolean executeStart;
    /**
     * Cleared whenever the player is replaced: on a new source, on stop or release, and when the
     * surface is lost.
     */
    private boolean prepared;
    /**
     * Together with released, makes the next start() open the source again, because stopPlayback
     * drops the player.
     */
    private boolean stopped;
    private boolean released;

    public HappyVideo(Context context) {
        super(context);
        setBackgroundColor(Color.BLACK);
        videoView = new VideoView(context);
        // Children are added bottom to top, so the preview covers the video and the icon and label
        // sit above both.
        addView(videoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        imagePreview = new ImageView(context);
        addView(imagePreview, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        playIcon = new ImageView(context);
        addView(playIcon, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        actionText = new TextView(context);
        actionText.setTextColor(Color.WHITE);
        actionText.setBackgroundColor(0x99000000);
        // The padding is 8 dp: at a density of 2.0 that is 16 px left and right and 8 px top and
        // bottom.
        int padding = Math.round(8 * getResources().getDisplayMetrics().density);
        actionText.setPadding(padding, padding / 2, padding, padding / 2);
        addView(actionText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.END));
        updateIcon();

        playIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onPlayIconClick(v);
            }
        });
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                prepared = true;
                // Looping is set on every newly prepared player, since VideoView prepares a new
                // one each time the source is opened.
                mp.setLooping(looping);
                // A start() that came before the player was ready raises onStart here instead.
                if (executeStart) {
                    fireStart();
                }
            }
        });
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                executeStart = false;
                // The preview comes back at the end, the same as after stop.
                imagePreview.setVisibility(VISIBLE);
                updateIcon();
                for (SimpleMediaEventListener listener : listeners) {
                    listener.onCompletion();
                }
            }
        });
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // An error ends the requested play, so the icon goes back to play.
                executeStart = false;
                updateIcon();
                for (SimpleMediaEventListener listener : listeners) {
                    listener.onError(what, extra);
                }
                // Handled here, so VideoView shows no error dialog.
                return true;
            }
        });
        // VideoView drops its player with the surface and prepares a new one when the surface comes back.
        videoView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                // Makes the next onStart wait for the new player's onPrepared.
                prepared = false;
            }
        });
    }

    public void setup(DataSource source, Map<String, String> headers, boolean looping) {
        this.source = source;
        this.headers = headers;
        this.looping = looping;
        // A new source drops any pending play request and any earlier stop or release.
        executeStart = false;
        stopped = false;
        released = false;
        openSource();
        imagePreview.setVisibility(VISIBLE);
        updateIcon();
    }

    private void openSource() {
        prepared = false;
        Uri uri = Uri.parse(source.url);
        if (headers == null) {
            // Setting the uri begins preparation, and onPrepared later sets prepared.
            videoView.setVideoURI(uri);
        } else {
            videoView.setVideoURI(uri, headers);
        }
    }

    public ImageView getImagePreview() {
        return imagePreview;
    }

    public void setSspAdItem(SspAdItem item) {
        actionText.setText(ActionTextHelper.getActionText(item));
    }

    public void setAdActionClickListener(OnTouchListener listener) {
        actionText.setOnTouchListener(listener);
    }

    public void addMediaEventListener(SimpleMediaEventListener listener) {
        listeners.add(listener);
    }

    public void removeMediaEventListener(SimpleMediaEventListener listener) {
        listeners.remove(listener);
    }

    /**
     * Plays, from the start again after stop or release. onStart follows now when the video is
     * prepared, otherwise once it is.
     */
    public void start() {
        // After stop or release the player is gone, so the source is opened again and playback
        // begins from the start.
        if (stopped || released) {
            stopped = false;
            released = false;
            openSource();
        }
        executeStart = true;
        for (SimpleMediaEventListener listener : listeners) {
            // Listeners get onExecuteStart on every call, before videoView.start runs.
            listener.onExecuteStart();
        }
        // On an unprepared player, VideoView only records the request and starts once the player
        // is ready.
        videoView.start();
        updateIcon();
        // Calling start() again while prepared raises onStart again.
        if (prepared) {
            fireStart();
        }
    }

    private void fireStart() {
        // The preview hides only once playback can begin, so an unprepared video keeps its still
        // image.
        imagePreview.setVisibility(GONE);
        long position = getCurrentPosition();
        long duration = getDuration();
        for (SimpleMediaEventListener listener : listeners) {
            listener.onStart(position, duration, source.type);
        }
    }

    public void pause() {
        // Ignored when no play is requested, so onPause is never sent twice in a row.
        if (!executeStart) {
            return;
        }
        executeStart = false;
        videoView.pause();
        updateIcon();
        long position = getCurrentPosition();
        long duration = getDuration();
        for (SimpleMediaEventListener listener : listeners) {
            listener.onPause(position, duration);
        }
    }

    public void stop() {
        // Position and duration are read before stopPlayback releases the player, so listeners get
        // the point reached. Unlike release(), stop() has no guard, so every call sends onStop.
        long position = getCurrentPosition();
        long duration = getDuration();
        videoView.stopPlayback();
        executeStart = false;
        stopped = true;
        prepared = false;
        imagePreview.setVisibility(VISIBLE);
        updateIcon();
        for (SimpleMediaEventListener listener : listeners) {
            listener.onStop(position, duration);
        }
    }

    protected void release() {
        // Runs once until start() or setup() clears the flag, so a detach after an explicit
        // release sends no second onRelease.
        if (released) {
            return;
        }
        long position = getCurrentPosition();
        long duration = getDuration();
        videoView.stopPlayback();
        executeStart = false;
        released = true;
        prepared = false;
        imagePreview.setVisibility(VISIBLE);
        updateIcon();
        for (SimpleMediaEventListener listener : listeners) {
            listener.onRelease(position, duration);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Detaching from the window releases the player, so a view that is attached again must be
        // started again, which reopens the source.
        release();
    }

    /**
     * True from start() until pause, stop, completion, error or release.
     */
    public boolean isExecuteStart() {
        return executeStart;
    }

    public boolean isReleased() {
        return released;
    }

    public long getCurrentPosition() {
        return videoView.getCurrentPosition();
    }

    public long getDuration() {
        return videoView.getDuration();
    }

    protected void onPlayIconClick(View view) {
        // Toggles on executeStart, so a tap after completion or an error calls start() again.
        if (executeStart) {
            pause();
        } else {
            start();
        }
    }

    private void updateIcon() {
        // Uses platform drawables: pause while a play is requested, play otherwise.
        playIcon.setImageResource(executeStart ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
    }
}
