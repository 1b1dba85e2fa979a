/*
 * Holds one segment's byte bounds and a shared position counter that concurrent writers advance
 * through addDownloaded; index and positionsPath never change after construction.
 */
package com.bririra.mob.ssp.download.core;

import java.util.concurrent.atomic.AtomicLong;

public class DownloadRange {
    private int index;
    private String positionsPath;
    private volatile long start;
    /**
     * Starts at the loaded value given to the constructor; addDownloaded takes signed deltas, so
     * callers also move it backward.
     */
    private volatile AtomicLong downloaded;
    private volatile long end;

    DownloadRange(int index, String positionsPath, long start, long loaded, long end) {
        this.index = index;
        this.positionsPath = positionsPath;
        this.start = start;
        this.downloaded = new AtomicLong(loaded);
        this.end = end;
    }

    public int getIndex() {
        return index;
    }

    public void addDownloaded(long delta) {
        downloaded.addAndGet(delta);
    }

    public String getPositionsPath() {
        return positionsPath;
    }

    public long getStart() {
        return start;
    }

    public long getDownloaded() {
        return downloaded.get();
    }

    public long getEnd() {
        return end;
    }
}
