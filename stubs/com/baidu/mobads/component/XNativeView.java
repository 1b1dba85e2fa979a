// Stand-in for the Baidu SDK's native video view: only the members the project calls. It keeps the item and a
// playback state (cover shown, playing, paused, stopped) that the calls move; a click goes to the click listener.
package com.baidu.mobads.component;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.baidu.a.a.e;

public class XNativeView extends FrameLayout {
    private e item;
    private boolean cover;
    private boolean playing;
    private INativeViewClickListener clickListener;

    public interface INativeViewClickListener {
        void onNativeViewClick(XNativeView view);
    }

    public XNativeView(Context context) {
        super(context);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onNativeViewClick(XNativeView.this);
                }
            }
        });
    }

    public void setNativeItem(e item) {
        this.item = item;
    }

    public void handleCover() {
        cover = !playing;
    }

    public boolean isCoverShown() {
        return cover;
    }

    public boolean isPlaying() {
        return playing;
    }

    /**
     * Only flips the playing and cover flags when the item gives a non-null k(); unlike the Baidu
     * view, no video is loaded or played.
     */
    public void render() {
        if (item != null && item.k() != null) {
            playing = true;
            cover = false;
        }
    }

    public void pause() {
        playing = false;
    }

    public void resume() {
        if (item != null && item.k() != null) {
            playing = true;
        }
    }

    public void stop() {
        playing = false;
    }

    public void setNativeViewClickListener(INativeViewClickListener listener) {
        this.clickListener = listener;
    }
}
