/*
 * Turns a video's playback events into the ad's start, stop, complete and error reports.
 * reportPending marks an open session: onStart or onAutoPlay opens it, and the first of onStop,
 * onRelease, onCompletion or reportProgress closes it with a single report, so an end is never
 * reported twice. manualPause picks the start type and is cleared by every end, pause or error
 * event.
 */
package com.bririra.mob.ssp.ads.nativ.video;

import com.bririra.mob.ssp.ads.nativ.widget.NativeItemVideo;
import com.bririra.mob.ssp.presenter.ad.SspAdItem;
import com.bririra.mob.ssp.video.SimpleMediaEventListener;

class VideoEventTracker extends SimpleMediaEventListener implements NativeItemVideo.AutoPlayListener {
    private final SspAdItem adItem;
    private boolean reportPending;
    private boolean manualPause;

    VideoEventTracker(SspAdItem item){
        adItem = item;
    }

    @Override
    public void onAutoPlay() {
       // Opens a session without a start report, so the next onStart reports nothing.
       reportPending = true;
    }

    /**
     * Called when another renderer takes over the view; it reports a stop with the given
     * percentage only if a session is open.
     */
    void reportProgress(int percentage){
        if (reportPending){
            reportPending = false;
            adItem.getVideoInfo().reportStop(percentage);
        }
        manualPause = false;
    }

    void setManualPause(boolean isManual){
        manualPause = isManual;
    }

    @Override
    public void onCompletion() {
        super.onCompletion();
        if (reportPending){
            reportPending = false;
            adItem.getVideoInfo().reportComplete();
        }
        manualPause = false;
    }

    @Override
    public void onError(int what, int arg1) {
        super.onError(what, arg1);
        // Errors are reported every time and leave the session open.
        adItem.getVideoInfo().reportError(what,arg1);
        manualPause = false;
    }

    @Override
    public void onPause(long position, long videoDuration) {
        super.onPause(position, videoDuration);
        manualPause = false;
    }

    @Override
    public void onRelease(long stoppedPosition, long videoDuration) {
        super.onRelease(stoppedPosition, videoDuration);
        if (reportPending){
            reportPending = false;
            int percentage = 0;
            if (videoDuration > 0){
                // e.g. stopped at 45000 of 60000 gives 75; a non-positive duration reports 0.
                percentage = Math.round(stoppedPosition * 1f / videoDuration * 100f);
            }
            adItem.getVideoInfo().reportStop(percentage);
        }
        manualPause = false;
    }

    @Override
    public void onStart(long position, long videoDuration, int sourceType) {
        super.onStart(position, videoDuration, sourceType);
        if (!reportPending){
            reportPending = true;
            // A set manual-pause flag gives start type 0, otherwise type 1.
            int type = manualPause ? 0 : 1;
            adItem.getVideoInfo().reportStart(type);
        }
    }

    @Override
    public void onStop(long stoppedPosition, long videoDuration) {
        super.onStop(stoppedPosition, videoDuration);
        if (reportPending){
            reportPending = false;
            int percentage = 0;
            if (videoDuration > 0){
                percentage = Math.round(stoppedPosition * 1f / videoDuration * 100f);
            }
            adItem.getVideoInfo().reportStop(percentage);
        }
        manualPause = false;
    }
}
