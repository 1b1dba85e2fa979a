/*
 * Pure arithmetic plus a few file helpers. Segment counts and bounds come from the total length,
 * and saved or on-disk positions are clamped into each segment's bounds before use.
 */
package com.bririra.mob.ssp.download.util;

import com.bririra.mob.ssp.download.core.DownloadRange;

import java.io.File;
import java.io.RandomAccessFile;

/**
 * Segment arithmetic. Range ends are inclusive; the positions file holds one long per segment at
 * index * 8.
 */
public class DownloadUtils {

    private static final long SEGMENT_SIZE = 1024 * 1024;

    public static int calculatePercent(long done, long total) {
        // A non-positive total yields 0 instead of dividing by zero. Otherwise the result is
        // clamped to 0..100; for example, 50 of 200 gives 25.
        if (total <= 0) {
            return 0;
        }
        return (int) Math.max(0, Math.min(100, done * 100 / total));
    }

    public static int calcSegmentCount(long length) {
        if (length <= 0) {
            return 1;
        }
        // One segment per whole MiB, between 1 and 3: 500 KiB gives 1, 2.5 MiB gives 2 and 10 MiB
        // gives 3.
        return (int) Math.max(1, Math.min(3, length / SEGMENT_SIZE));
    }

    public static long[] splitStarts(long total, int n) {
        long[] starts = new long[n];
        for (int i = 0; i < n; i++) {
            // Equal slices of total / n: with total 10 and n 3, the starts are 0, 3 and 6.
            starts[i] = i * (total / n);
        }
        return starts;
    }

    public static long[] splitEnds(long total, int n) {
        long[] ends = new long[n];
        for (int i = 0; i < n; i++) {
            // The last segment absorbs the remainder, so total 10 and n 3 give ends 2, 5 and 9.
            ends[i] = i == n - 1 ? total - 1 : (i + 1) * (total / n) - 1;
        }
        return ends;
    }

    /**
     * Null when the positions file is missing or too short.
     */
    public static long[] loadSavedPositions(String filePath, long[] starts, long[] ends) {
        File file = new File(DownloadConfigs.getPositionsPath(filePath));
        if (file.length() < starts.length * 8L) {
            return null;
        }
        RandomAccessFile in = null;
        try {
            in = new RandomAccessFile(file, "r");
            long[] positions = new long[starts.length];
            for (int i = 0; i < starts.length; i++) {
                // Each saved value is clamped to [start, end + 1], where end + 1 means the segment
                // is complete.
                positions[i] = Math.max(starts[i], Math.min(ends[i] + 1, in.readLong()));
            }
            return positions;
        } catch (Exception e) {
            return null;
        } finally {
            StreamUtils.closeQuietly(in);
        }
    }

    public static long getResumePosition(String filePath, long current, long rangeStart, long rangeEnd) {
        long p = Math.max(current, rangeStart);
        long fileLength = new File(filePath).length();
        // If the file is shorter than the wanted position, resume at the file's length but not
        // before rangeStart. For example, current 500, rangeStart 0 and a 300-byte file give 300,
        // which is then capped at rangeEnd + 1.
        if (fileLength < p) {
            p = Math.max(rangeStart, fileLength);
        }
        return Math.min(p, rangeEnd + 1);
    }

    /**
     * Puts the range's saved position back to its start.
     */
    public static void clearRangeCache(DownloadRange range) {
        RandomAccessFile out = null;
        try {
            // Mode rws writes the content and the file metadata through to storage on every write.
            out = new RandomAccessFile(range.getPositionsPath(), "rws");
            out.seek(range.getIndex() * 8L);
            out.writeLong(range.getStart());
        } catch (Exception e) {
            DownloadLog.error("clearRangeCache", e);
        } finally {
            StreamUtils.closeQuietly(out);
        }
    }
}
