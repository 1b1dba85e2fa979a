/*
 * Empty callbacks for a video player's start, pause, stop, release, completion and error, so a
 * subclass overrides only the ones it needs and every other event does nothing.
 */
package com.bririra.mob.ssp.video;

/**
 * The media events of a HappyVideo; override the ones needed. Positions and durations are in milliseconds.
 */
public class SimpleMediaEventListener {

    public void onExecuteStart() {
    }

    public void onStart(long position, long duration, int type) {
    }

    public void onPause(long position, long duration) {
    }

    public void onStop(long position, long duration) {
    }

    public void onRelease(long position, long duration) {
    }

    public void onCompletion() {
    }

    public void onError(int what, int extra) {
    }
}
