/*
 * Detail-page video player with no scene switching of its own: recoverNormalScene always reports
 * that there was nothing to leave.
 */
package com.bririra.mob.ssp.ads.nativ.widget;

import android.content.Context;

import com.bririra.mob.ssp.video.HappyVideo;

/**
 * The video of the detail page.
 */
public class NativeDetailVideo extends HappyVideo {

    public NativeDetailVideo(Context context) {
        super(context);
    }

    /**
     * Leaves a non-normal scene and returns true; the video has only the normal scene, so false.
     */
    public boolean recoverNormalScene() {
        return false;
    }
}
