/*
 * Plain settings for one visibility check: which dimension to measure, the ratio that counts as
 * visible, and how many milliseconds it must last.
 */
package com.bririra.mob.ads.visibility;

public class VisibleStrategy {
    //View attach到window以后的检测策略
    public enum Mode {
        HORIZONTAL,
        VERTICAL,
        AREA;
    }

    public float threshold;
    public long duration;
    public Mode mode;

    public VisibleStrategy(float threshold, long duration, Mode mode) {
        this.mode = Mode.AREA;
        this.threshold = threshold;
        this.duration = duration;
        this.mode = mode;
    }

    public VisibleStrategy() {
        this.mode = Mode.AREA;
    }
}
