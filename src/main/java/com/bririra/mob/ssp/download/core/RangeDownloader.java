/*
 * Streams one response body into the target file from this range's saved offset. The offset
 * reached is stored as an 8-byte long at index*8 in a positions file opened with "rws". Progress
 * is saved now and then during reading and once more in finally, so a cancelled or failed run can
 * resume from the last written offset. At the end it stays silent on cancel, reports an error,
 * reports completion when position reaches end+1, or reports a length mismatch.
 */
package com.bririra.mob.ssp.download.core;

import android.os.SystemClock;

import com.bririra.mob.ssp.download.net.Response;
import com.bririra.mob.ssp.download.util.StreamUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * 区间下载器
 * 负责单个 Range 区段的下载
 */
class RangeDownloader implements Downloader {

    private static final int BUFFER_SIZE = 32 * 1024;
    private static final int SAVE_INTERVAL = 2000;
    private static final int WRITE_THRESHOLD = 64 * 1024;

    private String filePath;
    private String tempPath;
    private int index;
    private final long endPosition;
    private volatile long position;
    private volatile long lastSaveTime;
    /**
     * The offset that flushAndSync last persisted; shouldSaveProgress compares it with position to
     * throttle saves.
     */
    private volatile long savedPosition;
    private volatile boolean cancelled;

    RangeDownloader(String filePath, DownloadRange range) {
        this.filePath = filePath;
        this.index = range.getIndex();
        this.tempPath = range.getPositionsPath();
        this.position = range.getDownloaded();
        this.endPosition = range.getEnd();
    }

    private void flushAndSync(BufferedOutputStream bufferedOutputStream, FileDescriptor descriptor, RandomAccessFile progressFile) throws IOException {
        bufferedOutputStream.flush();
        descriptor.sync();
        writeOffset(progressFile);
        savedPosition = position;
        lastSaveTime = SystemClock.elapsedRealtime();
    }

    private void writeOffset(RandomAccessFile progressFile) throws IOException {
        // Each range owns its own 8-byte slot, so segment 3 writes at byte 24 and ranges never
        // overwrite each other.
        progressFile.seek(this.index * 8);
        progressFile.writeLong(this.position);
    }

    private void writeOffsetQuietly(RandomAccessFile progressFile) {
        try {
            progressFile.seek(this.index * 8);
            progressFile.writeLong(this.position);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Saves only when more than 64 KiB have arrived and more than 2000 ms have passed since the
     * last save; both must hold. For example, 100 KiB arriving within 1 second triggers no save.
     */
    private boolean shouldSaveProgress() {
        long downloadedDelta = this.position - this.savedPosition;
        long timeDelta = SystemClock.elapsedRealtime() - this.lastSaveTime;
        return downloadedDelta > WRITE_THRESHOLD && timeDelta > SAVE_INTERVAL;
    }

    @Override
    public void cancel() {
        this.cancelled = true;
    }

    @Override
    public void download(Response response, Callback callback) {
        // Cleared at start so that a downloader cancelled earlier can run again.
        this.cancelled = false;
        RandomAccessFile localFile = null;
        BufferedOutputStream bufferedOutputStream = null;
        RandomAccessFile progressFile = null;
        Exception exception = null;
        
        try {
            BufferedInputStream input = new BufferedInputStream(response.getInputStream());
            localFile = new RandomAccessFile(this.filePath, "rw");
            FileDescriptor fd = localFile.getFD();
            bufferedOutputStream = new BufferedOutputStream(new FileOutputStream(fd));
            progressFile = new RandomAccessFile(this.tempPath, "rws");
            // Resumes writing at the range's downloaded offset instead of at the range start.
            localFile.seek(this.position);
            int bytesRead;
            byte[] buffer = new byte[BUFFER_SIZE];
            while ((bytesRead = input.read(buffer)) != -1) {
                localFile.write(buffer, 0, bytesRead);
                this.position += bytesRead;
                callback.onProgress(bytesRead);
                if (shouldSaveProgress()) {
                    flushAndSync(bufferedOutputStream, fd, progressFile);
                }
                // Checked after each read, so a cancel takes effect after at most one more buffer
                // of up to 32 KiB.
                if (this.cancelled) {
                    return;
                }
            }
        } catch (Exception e) {
            exception = e;
        } finally {
            // Runs on every exit, including the cancel return, so the last offset reached is
            // always recorded.
            writeOffsetQuietly(progressFile);
            StreamUtils.closeQuietly(bufferedOutputStream, localFile, progressFile, response);
        }
        
        if (this.cancelled) {
            return;
        }
        if (exception != null) {
            callback.onError(exception);
            return;
        }
        // The end is inclusive, so a range from 0 to 999 completes only at position 1000.
        if (this.position == this.endPosition + 1) {
            callback.onComplete();
        } else {
            callback.onLengthMismatch(this.position, this.endPosition);
        }
    }
}
