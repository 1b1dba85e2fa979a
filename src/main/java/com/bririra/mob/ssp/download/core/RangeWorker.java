/*
 * Streams one download over a single connection and keeps the record in step with it. onResponse
 * checks the answer, picks the start offset, records the lengths and hands the body to a
 * FileStreamWriter, whose callbacks report progress, completion or errors. Every error goes
 * through retryOrFail, which reports it and then either reconnects from the file length or gives
 * up. cancel may arrive from another thread, so cancelled, connection and writer are volatile and
 * each step checks cancelled again before going on.
 */
package com.bririra.mob.ssp.download.core;

import android.content.Context;
import android.os.RemoteException;
import android.os.SystemClock;

import com.bririra.mob.ssp.download.DownloadRequestListener;
import com.bririra.mob.ssp.download.DownloadStatus;
import com.bririra.mob.ssp.download.data.model.DownloadRecord;
import com.bririra.mob.ssp.download.error.ErrorCodes;
import com.bririra.mob.ssp.download.net.Connection;
import com.bririra.mob.ssp.download.net.DownloadPool;
import com.bririra.mob.ssp.download.net.Response;
import com.bririra.mob.ssp.download.util.DownloadConfigs;
import com.bririra.mob.ssp.download.util.DownloadUtils;
import com.bririra.mob.ssp.download.util.StreamUtils;

import java.io.File;
import java.net.HttpURLConnection;

/**
 * Downloads a record as one stream, appended to the file by a FileStreamWriter. Once it has taken
 * a record over, a restart comes back here from the file length.
 */
class RangeWorker extends DownloadWorker {

    private final DownloadPool pool;
    private final DownloadRecord record;
    private final WorkerCallback callback;
    private final DownloadRequestListener downloadChecker;
    /**
     * One policy for the whole life of the worker; every progress report resets it.
     */
    private final RetryPolicy retryPolicy;

    private volatile boolean cancelled;
    private volatile Connection connection;
    private volatile FileStreamWriter writer;
    /**
     * Bytes in the file so far, including those that came before this response's start offset.
     */
    private long downloaded;
    /**
     * The last reported percent, or -1 before any report.
     */
    private int percent = -1;
    private long lastReportTime;

    RangeWorker(Context context, DownloadPool pool, DownloadRecord record, WorkerCallback callback, DownloadRequestListener downloadChecker) {
        this.pool = pool;
        this.record = record;
        this.callback = callback;
        this.downloadChecker = downloadChecker;
        this.retryPolicy = new RetryPolicy(context, record.isMobileDataAllowed());
    }

    @Override
    public void onResponse(Connection connection, Response response) {
        // Stored before the cancel check, so a cancel that races with this answer can still reach
        // the live connection.
        this.connection = connection;
        if (cancelled) {
            connection.cancel();
            return;
        }
        int code = response.getResponseCode();
        record.setResponseCode(code);
        if (!response.isSuccessful()) {
            StreamUtils.closeQuietly(response);
            // Any unsuccessful status becomes error code 3 and goes through the same retry path as
            // a network error.
            retryOrFail(3);
            return;
        }
        String path = DownloadConfigs.getFilePath(record);
        long start = record.getDownloadedLength();
        // The writer appends, so the file must hold exactly the bytes before the answer's first one.
        if (code != HttpURLConnection.HTTP_PARTIAL || start == 0) {
            new File(path).delete();
            start = 0;
        }
        // For example, a 206 answer resuming at 1000 with a content length of 500 sets the total
        // to 1500. A length of 0 or less leaves the stored total unchanged.
        long length = response.getContentLength();
        if (length > 0) {
            record.setTotalLength(start + length);
        }
        record.setDownloadedLength(start);
        // Marks the record as taken over by this worker, so ScheduledTask.startWorker sends any
        // restart back here.
        record.setRangeState(1);
        record.setStatus(4);
        callback.onHeadersReceived(response.getHeaders());
        DownloadConfigs.ensureDirectory(record.getDirectory());
        downloaded = start;
        writer = new FileStreamWriter(path, start, record.getTotalLength());
        // Checked again because cancel may have run while the headers were being handled; in that
        // case the writer made above is never started.
        if (cancelled) {
            StreamUtils.closeQuietly(response);
            return;
        }
        writer.download(response, new WriterCallback());
    }

    @Override
    public void onError(Connection connection, Exception e) {
        retryOrFail(ErrorCodes.fromException(e));
    }

    /**
     * The failure always reaches the callback first, as a range notice with false, and only then
     * is it retried or made final.
     */
    private void retryOrFail(int error) {
        if (cancelled) {
            return;
        }
        record.setStatus(6);
        record.setErrorCode(error);
        callback.onFailureWithFlag(error, false);
        if (retryPolicy.shouldRetry() && !cancelled) {
            // The retry resumes from what is on disk rather than from the counter, so the new
            // request starts exactly at the file's length.
            record.setDownloadedLength(DownloadConfigs.getFileLength(DownloadConfigs.getFilePath(record)));
            connection = pool.createConnection(record.getDownloadKey(), record.getUrl(), record.getDownloadedLength(), record.getEndOffset());
            connection.enqueue(this);
            return;
        }
        if (cancelled) {
            return;
        }
        // Status 10 with the error, the same code that ScheduledTask treats as the end of a run
        // through retry.
        record.setStatus(10);
        record.setErrorCode(error);
        callback.onFailed(error);
    }

    private boolean isAllowed() {
        if (downloadChecker == null) {
            return true;
        }
        try {
            return downloadChecker.isAllowed(record.getDownloadKey());
        } catch (RemoteException e) {
            return true;
        }
    }

    @Override
    void cancel() {
        // Set first, so callbacks that are already running see it and stop; the retry policy,
        // connection and writer are then cancelled in turn, each only if it exists.
        cancelled = true;
        retryPolicy.cancel();
        Connection c = connection;
        if (c != null && !c.isCancelled()) {
            c.cancel();
        }
        FileStreamWriter w = writer;
        if (w != null) {
            w.cancel();
        }
    }

    private class WriterCallback implements Downloader.Callback {

        @Override
        public void onComplete() {
            // The listener gets a last say once the body is written, and a refusal turns
            // completion into a final failure with error code 7.
            if (isAllowed()) {
                record.setStatus(DownloadStatus.statusCompleted);
                callback.onCompleted();
            } else {
                record.setStatus(10);
                record.setErrorCode(7);
                callback.onFailed(7);
            }
        }

        @Override
        public void onProgress(long progress) {
            retryPolicy.reset();
            downloaded += progress;
            // The record is updated on every chunk, even when no report follows, so a retry or a
            // save sees the latest count.
            record.setDownloadedLength(downloaded);
            // As in SegmentedDownloader: on a new percent, or at most every 2 s.
            long now = SystemClock.elapsedRealtime();
            int p = DownloadUtils.calculatePercent(downloaded, record.getTotalLength());
            if (p == percent && now - lastReportTime < 2000L) {
                return;
            }
            percent = p;
            lastReportTime = now;
            record.setStatus(5);
            callback.onProgress(downloaded);
        }

        @Override
        public void onLengthMismatch(long downloaded, long totalLength) {
            // A size mismatch takes the same retry path, with error code 6.
            retryOrFail(6);
        }

        @Override
        public void onError(Exception e) {
            retryOrFail(ErrorCodes.fromException(e));
        }
    }
}
