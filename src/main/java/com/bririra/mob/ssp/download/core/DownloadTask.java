/*
 * Drives one download from the first server response to completion. A successful response either
 * goes whole to a RangeWorker, when the content length yields at most one segment, or is split
 * into byte ranges. In that case one pooled connection is made per unfinished range, and the
 * connections are enqueued as a SubTaskGroup into a SegmentedDownloader. Segment events return
 * through ListenerAdapter, which sends completion through finishTask and forwards progress and
 * failures after updating taskInfo. Failed responses and errors go through retryOrFail, which may
 * reissue a whole-file request with this task as receiver. cancel sets paused, and later responses
 * are then dropped.
 */
package com.bririra.mob.ssp.download.core;

import android.content.Context;
import android.os.RemoteException;

import com.bririra.mob.ssp.download.DownloadRequestListener;
import com.bririra.mob.ssp.download.DownloadStatus;
import com.bririra.mob.ssp.download.data.DownloadManager;
import com.bririra.mob.ssp.download.data.model.DownloadRecord;
import com.bririra.mob.ssp.download.error.ErrorCodes;
import com.bririra.mob.ssp.download.net.Connection;
import com.bririra.mob.ssp.download.net.DownloadPool;
import com.bririra.mob.ssp.download.net.Response;
import com.bririra.mob.ssp.download.util.DownloadConfigs;
import com.bririra.mob.ssp.download.util.DownloadUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 下载任务
 * 管理完整的下载流程，包括分段下载、断点续传等
 */
public class DownloadTask extends DownloadWorker {

    /**
     * Receives the SegmentedDownloader's events. It ignores header events because applyResponse
     * already reported the headers once for the whole task.
     */
    private final WorkerCallback listenerAdapter = new ListenerAdapter();

    /**
     * Decides whether another attempt is made. It is built with the record's mobile-data flag and
     * is cancelled together with the task.
     */
    private final RetryPolicy netChecker;
    private final DownloadPool pool;
    private final DownloadRecord taskInfo;
    private final WorkerCallback callback;
    private final Context context;
    private final DownloadRequestListener downloadChecker;

    /**
     * The most recent connection given to onResponse; retryOrFail cancels it before issuing a
     * retry.
     */
    private Connection connection;
    /**
     * The worker that moves the bytes, either a RangeWorker or a SegmentedDownloader; cancel
     * forwards to it.
     */
    private volatile DownloadWorker activeTask;
    private volatile boolean paused;
    /**
     * Once set, retryOrFail also reports each failure through notifyFailureWithFlag.
     */
    private volatile boolean headersReceived;
    /**
     * Guards finishTask so that a rejected completion resets and retries at most once.
     */
    private volatile boolean finished;

    DownloadTask(Context context, DownloadPool pool, DownloadRecord taskInfo, WorkerCallback callback, DownloadRequestListener downloadChecker) {
        this.context = context;
        this.pool = pool;
        this.taskInfo = taskInfo;
        this.callback = callback;
        this.downloadChecker = downloadChecker;
        this.netChecker = new RetryPolicy(context, taskInfo.isMobileDataAllowed());
    }

    /**
     * Makes one connection per range that still has bytes left, keyed as the download key plus "-"
     * plus the index, so key "a" with index 2 gives "a-2". A range whose downloaded offset is past
     * its end is skipped, so a fully fetched file yields an empty group. The full range list is
     * still passed on.
     */
    private SubTaskGroup createSubTasks(DownloadPool pool, DownloadRecord taskInfo, List<DownloadRange> subTaskInfos) {
        String fileName = taskInfo.getDownloadKey();
        HashMap<String, Connection> subTasks = new HashMap<String, Connection>();
        Iterator<DownloadRange> iterator = subTaskInfos.iterator();
        int index = 0;
        long start = 0, end = 0;
        DownloadRange subTaskInfo;
        String taskName;
        while (iterator.hasNext()) {
            subTaskInfo = iterator.next();
            index = subTaskInfo.getIndex();
            start = subTaskInfo.getDownloaded();
            end = subTaskInfo.getEnd();
            if (start <= end) {
                taskName = fileName.concat("-").concat(String.valueOf(index));
                subTasks.put(taskName, pool.createConnection(taskName, taskInfo.getUrl(), start, end));
            }
        }
        return new SubTaskGroup(subTasks, subTaskInfos);
    }

    /**
     * Derives each segment's start and end from the total length and segment count. On a first run
     * each range's downloaded offset equals its start. On a resume, saved offsets are loaded,
     * falling back to the starts, and the record's downloaded length becomes the sum of offset
     * minus start. For example, starts 0 and 500 with offsets 200 and 600 give 300.
     */
    private List<DownloadRange> splitRanges(DownloadRecord taskInfo, boolean isFirst) {
        List<DownloadRange> subTasks;
        long tLen = taskInfo.getTotalLength();
        int segments = taskInfo.getSegmentCount();
        String filePath = DownloadConfigs.getFilePath(taskInfo);
        String positionsPath = null;
        long[] starts, ends, positions;
        if (isFirst) {
            subTasks = new ArrayList<>(segments);
            starts = DownloadUtils.splitStarts(tLen, segments);
            ends = DownloadUtils.splitEnds(tLen, segments);
            int i = 0;
            while (i < segments) {
                positionsPath = DownloadConfigs.getPositionsPath(filePath);
                subTasks.add(new DownloadRange(i, positionsPath, starts[i], starts[i], ends[i]));
                i++;
            }
        } else {
            subTasks = new ArrayList<>(segments);
            ends = DownloadUtils.splitEnds(tLen, segments);
            starts = DownloadUtils.splitStarts(tLen, segments);
            positions = DownloadUtils.loadSavedPositions(filePath, starts, ends);
            if (positions == null) {
                positions = starts;
            }
            long downloaded = 0;
            int i = 0;
            long start, end;
            while (i < segments) {
                positionsPath = DownloadConfigs.getPositionsPath(filePath);
                start = positions[i];
                end = ends[i];
                subTasks.add(new DownloadRange(i, positionsPath, starts[i], start, end));
                downloaded += start - starts[i];
                i++;
            }
            taskInfo.setDownloadedLength(downloaded);
        }
        return subTasks;
    }

    private void notifyHeaders(Map<String, List<String>> headers) {
        this.taskInfo.setStatus(4);
        this.callback.onHeadersReceived(headers);
    }

    /**
     * Marks headers as received, copies the response metadata into the record and reports the
     * headers. It is called once per successful response on the segmented path, before the ranges
     * are split.
     */
    private void applyResponse(Response response) {
        this.headersReceived = true;
        DownloadConfigs.fillRecord(response, taskInfo);
        taskInfo.setResponseCode(response.getResponseCode());
        taskInfo.setContentMd5(response.getHeader("Content-MD5"));
        taskInfo.setContentType(response.getHeader("Content-Type"));
        taskInfo.setETag(response.getHeader("ETag"));
        taskInfo.setLastModified(response.getHeader("Last-Modified"));
        notifyHeaders(response.getHeaders());
    }

    private void notifyProgress(long size) {
        taskInfo.setStatus(5);
        this.callback.onProgress(size);
    }

    private void notifyFailure(int error) {
        this.taskInfo.setStatus(10);
        this.taskInfo.setErrorCode(error);
        this.callback.onFailed(error);
    }

    private void notifyFailureWithFlag(int error, boolean isOmitStorage) {
        this.taskInfo.setStatus(6);
        this.taskInfo.setErrorCode(error);
        this.callback.onFailureWithFlag(error, isOmitStorage);
    }

    /**
     * If downloadChecker allows the key, the task completes. Otherwise a resumable task is reset
     * on its first rejection, its record is re-added to the DownloadManager, and it retries with
     * error 7. It fails with 7 when no retry is granted, on a second rejection, or when the task
     * is not resumable.
     */
    private void finishTask() {
        if (this.isDownloadAllowed()) {
            notifyComplete();
            return;
        }
        // 检查未通过时，可续传的任务只重置并重试一次
        if (!finished && this.taskInfo.isResumable()) {
            finished = true;
            DownloadConfigs.resetDownload(taskInfo);
            DownloadManager.getInstance().addRecord(taskInfo);
            if (retryOrFail(7, true)) return;
        }
        notifyFailure(7);
    }

    /**
     * Cancels the current connection and reports the error with the storage flag only if headers
     * were already seen. If the policy allows a retry and the task is not paused, it enqueues a
     * fresh whole-file request (0 to -1) back to this task. It returns the policy's answer even
     * when pausing suppressed the request.
     */
    private boolean retryOrFail(int error, boolean omitStorage) {
        if (this.connection != null && !this.connection.isCancelled()) {
            this.connection.cancel();
        }
        if (this.headersReceived) {
            notifyFailureWithFlag(error, omitStorage);
        }
        boolean retry = netChecker.shouldRetry();
        if (retry && !paused) {
            pool.createConnection(taskInfo.getDownloadKey(), taskInfo.getUrl(), 0L, -1L).enqueue(this);
        }
        return retry;
    }

    private void notifyComplete() {
        taskInfo.setStatus(DownloadStatus.statusCompleted);
        this.callback.onCompleted();
    }

    /**
     * A missing checker or a RemoteException counts as allowed, so only an explicit false blocks
     * completion.
     */
    private boolean isDownloadAllowed() {
        if(downloadChecker == null){
            return true;
        }
        try {
            return downloadChecker.isAllowed(this.taskInfo.getDownloadKey());
        } catch (RemoteException e) {
            return true;
        }
    }

    @Override
    void cancel() {
        // Set first so that in-flight responses and pending retries see the pause before the
        // workers stop.
        this.paused = true;
        this.netChecker.cancel();
        if (this.activeTask != null) {
            this.activeTask.cancel();
        }
    }

    @Override
    public void onResponse(Connection connection, Response response) {
        // Stored before the paused check so that a later retryOrFail can cancel it.
        this.connection = connection;
        if (this.paused) {
            if (this.connection != null && !this.connection.isCancelled()) {
                this.connection.cancel();
            }
            return;
        }

        if (!response.isSuccessful()) {
            // Retries with error 3. It fails only when no retry is granted and the task was not
            // paused in the meantime.
            if (!retryOrFail(3, false) && !this.paused) {
                notifyFailure(3);
            }
            return;
        }

        SubTaskGroup downloadSubTasks;
        // A segment count of 0 means a fresh download: the count is derived from the content
        // length and stored together with that length.
        if (this.taskInfo.getSegmentCount() == 0) {
            long length = response.getContentLength();
            int segmentCount = DownloadUtils.calcSegmentCount(length);
            taskInfo.setSegmentCount(segmentCount);
            taskInfo.setTotalLength(length);
            if (segmentCount <= 1) {
                // The RangeWorker gets this same response and the outer callback, so it reports
                // headers and progress by itself.
                this.activeTask = new RangeWorker(this.context, this.pool, this.taskInfo, this.callback, this.downloadChecker);
                this.activeTask.onResponse(connection, response);
                return;
            }
            this.activeTask = new SegmentedDownloader(this.context, this.pool, this.taskInfo, listenerAdapter);
            applyResponse(response);
            List<DownloadRange> subTaskInfos = splitRanges(taskInfo, true);
            downloadSubTasks = createSubTasks(pool, taskInfo, subTaskInfos);
            if (downloadSubTasks.isEmpty()) {
                finishTask();
                return;
            }
        } else {
            // A non-zero segment count means a resume, where the saved offsets decide which ranges
            // remain.
            this.activeTask = new SegmentedDownloader(this.context, this.pool, this.taskInfo, listenerAdapter);
            applyResponse(response);
            List<DownloadRange> subTaskInfos = splitRanges(taskInfo, false);
            downloadSubTasks = createSubTasks(pool, taskInfo, subTaskInfos);
            if (downloadSubTasks.isEmpty()) {
                finishTask();
                return;
            }
        }
        // The group first registers all ranges with the downloader, then enqueues each connection
        // to its matching segment task.
        downloadSubTasks.enqueue(this.activeTask);
    }

    @Override
    public void onError(Connection connection, Exception exception) {
        // Maps the exception to an error code and then follows the same retry-or-fail rule as an
        // unsuccessful response.
        int error = ErrorCodes.fromException(exception);
        if (!retryOrFail(error, false) && !this.paused) {
            notifyFailure(error);
        }
    }

    /**
     * Bridges segment events to this task so that taskInfo's status is updated before the outer
     * callback runs.
     */
    private class ListenerAdapter implements WorkerCallback {

        @Override
        public void onHeadersReceived(Map<String, List<String>> headers) {
        }

        @Override
        public void onCompleted() {
            finishTask();
        }

        @Override
        public void onFailed(int error) {
            notifyFailure(error);
        }

        @Override
        public void onFailureWithFlag(int error, boolean isOmitStorage) {
            notifyFailureWithFlag(error, isOmitStorage);
        }

        @Override
        public void onProgress(long size) {
            notifyProgress(size);
        }
    }
}
