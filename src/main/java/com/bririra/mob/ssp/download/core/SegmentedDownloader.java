/*
 * Downloads one record as several byte ranges at once, running a SegmentTask for each unfinished
 * range that writes through a RangeDownloader and retries through its own RetryPolicy.
 * initSegments must run before use, since it fills the task map and fixes totalSegments. Chunks
 * from all segments are summed into one counter mirrored into the record, and completion, failure
 * and error reports are decided under the shared lock by comparing the finished, paused and
 * given-up counts with totalSegments. When a segment finishes while others have given up, those
 * others are revived.
 */
package com.bririra.mob.ssp.download.core;

import android.content.Context;
import android.os.SystemClock;

import com.bririra.mob.ssp.download.data.model.DownloadRecord;
import com.bririra.mob.ssp.download.error.ErrorCodes;
import com.bririra.mob.ssp.download.net.Connection;
import com.bririra.mob.ssp.download.net.DownloadPool;
import com.bririra.mob.ssp.download.net.Response;
import com.bririra.mob.ssp.download.net.SegmentResult;
import com.bririra.mob.ssp.download.util.DownloadConfigs;
import com.bririra.mob.ssp.download.util.DownloadLog;
import com.bririra.mob.ssp.download.util.DownloadUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

/**
 * 分段下载者
 */
class SegmentedDownloader extends DownloadWorker {
    // 外部（管理者）
    private final Context context;
    private final DownloadPool pool;
    private final DownloadRecord task;
    private final WorkerCallback listener;
    // 内部
    private final AtomicLong downloadedBytes;
    private final AtomicInteger progressPercent;
    private final long totalLength;
    /**
     * Guards the combined counter checks and the record's length updates; inside SegmentTask the
     * name lock means that task's own monitor instead.
     */
    private final Object lock = new Object();
    /**
     * Keyed by "<record key>-<segment index>", the same key format retry() uses for
     * createConnection. Only segments not yet finished get an entry.
     */
    private final Map<String, SegmentTask> segmentTasks;
    // 状态
    private volatile boolean paused;
    private volatile boolean completed;
    private volatile boolean failed;
    private volatile long lastReportTime;

    /**
     * pausedCount counts segments currently inside retry(), finishedCount counts completed
     * segments, and errorCount counts segments that gave up. Paused and given-up segments are
     * compared with the segments not yet finished.
     */
    private volatile AtomicInteger pausedCount = new AtomicInteger();
    private volatile AtomicInteger finishedCount = new AtomicInteger();
    private volatile AtomicInteger errorCount = new AtomicInteger();
    private List<DownloadRange> segments;
    private int totalSegments;

    SegmentedDownloader(Context context,
                        DownloadPool pool,
                        DownloadRecord task,
                        WorkerCallback listener) {
        this.context = context;
        this.pool = pool;
        // 初始化
        this.task = task;
        this.totalLength = task.getTotalLength();
        this.downloadedBytes = new AtomicLong(task.getDownloadedLength());
        this.progressPercent = new AtomicInteger(DownloadUtils.calculatePercent(task.getDownloadedLength(), totalLength));
        this.listener = listener;
        this.segmentTasks = new HashMap<String, SegmentTask>();
    }

    /**
     * 段失败后，计数
     */
    private void onSegmentFailed(int errorCode) {
        // The task fails only once every segment not yet finished has given up. resume()
        // decrements errorCount again, so a later failure can reach the total once more.
        synchronized (lock) {
            errorCount.incrementAndGet();
            // 全部子任务失败时通知失败
            if (allSegmentsFailed()) {
                failTask(errorCode);
            }
        }
    }

    /**
     * 错误回调
     */
    private void reportError(int errorType, boolean changed) {
        // onError is reported only while every segment not yet finished is inside retry() at the
        // same moment.
        synchronized (lock) {
            // 所有子任务都处于暂停状态时才回调
            if (allSegmentsPaused()) {
                notifyError(errorType, changed);
            }
        }
    }

    /**
     * Called for every chunk from each segment's thread; the atomic add keeps the sum correct
     * however the chunks interleave.
     */
    private void addDownloaded(long delta) {
        // 计算下载进度
        long downloaded = downloadedBytes.addAndGet(delta);
        task.setDownloadedLength(downloaded);
        // 回报进度
        updateProgress(downloaded, totalLength);
    }

    private void updateProgress(long downloaded, long max) {
        // 记录进度更新的时间
        long now = SystemClock.elapsedRealtime();
        // 计算下载百分比
        int previous = progressPercent.get();
        int percent = DownloadUtils.calculatePercent(downloaded, max);
        // For example, going from 41 to 42 percent reports at once, while staying at 41 reports
        // only if 2000 ms have passed since the last report.
        if (previous != percent) {
            progressPercent.set(percent);
        } else if (now - lastReportTime < 2000L) {
            // 小于 2 秒，不刷新通知
            return;
        }
        // 通知下载进度
        listener.onProgress(downloaded);
        // 记录时间
        lastReportTime = now;
    }

    /**
     * 注意：必须锁同步
     */
    private void failTask(int errorType) {
        // 保证最准确的 downloadedBytes
        syncProgress();
        // 通知失败
        if (!failed && !paused) {
            // Only the first failure is reported, and none after cancel() has set paused.
            listener.onFailed(errorType);
            failed = true;
        }
    }

    /**
     * 注意：必须锁同步
     */
    private void notifyError(int errorType, boolean retry) {
        // 通知失败
        listener.onFailureWithFlag(errorType, retry);
    }

    /**
     * Moves downloadedBytes and the record's length together, so the next chunk keeps the change.
     */
    private void adjustTaskProgress(long delta) {
        synchronized (lock) {
            long downloaded = downloadedBytes.addAndGet(delta);
            task.setDownloadedLength(downloaded);
        }
    }

    private boolean allSegmentsPaused() {
        // For example, with 4 scheduled segments, 1 finished and 3 inside retry() gives 4 and lets
        // the error be reported.
        return pausedCount.get() + finishedCount.get() == totalSegments;
    }

    private void saveProgress(long totalLoaded) {
        synchronized (lock) {
            task.setDownloadedLength(totalLoaded);
        }
    }

    private boolean allSegmentsFinished() {
        return finishedCount.get() == totalSegments;
    }

    private boolean allSegmentsFailed() {
        // For example, with 4 scheduled segments, 2 finished and 2 given up ends the task;
        // resume() lowers errorCount first so a revived segment that fails again is not counted
        // twice.
        return errorCount.get() + finishedCount.get() == totalSegments;
    }

    /**
     * 段任务完成
     */
    private void onSegmentFinished() {
        // Runs before finishedCount is incremented and outside the lock; resume() calls retry()
        // directly, so the policy's network waits and delays happen on this finishing segment's
        // thread. Only tasks whose changed flag is set do anything.
        if (!paused && errorCount.get() > 0) {
            // 如果已经有任务出错了，重试出错的子任务
            for (SegmentTask segmentTask : segmentTasks.values()) {
                segmentTask.resume();
            }
        }
        synchronized (lock) {
            finishedCount.incrementAndGet();
            if (allSegmentsFinished()) {
                finishTask();
            }
        }
    }

    private void finishTask() {
        // 保证最准确的 downloadedBytes
        syncProgress();
        // 通知完成
        if (!completed && !paused) {
            listener.onCompleted();
            completed = true;
        }
    }

    private void syncProgress() {
        long downloaded = 0;
        // Each range adds its position minus its start, including ranges initSegments skipped: one
        // started at 0 now at 500 and one started at 1000 now at 1200 give 700.
        for (DownloadRange segment : segments) {
            downloaded += segment.getDownloaded() - segment.getStart();
        }
        saveProgress(downloaded);
    }

    /**
     * 子任务
     */
    private class SegmentTask extends DownloadWorker {
        /**
         * Guards changed and this task's pausedCount updates; the outer class's count checks use
         * its own lock.
         */
        private final Object lock = new Object();
        private final DownloadRange range;
        /**
         * One policy per segment, so retry limits are counted for each segment separately.
         */
        private final RetryStrategy retryPolicy;
        private volatile int errorType;
        private volatile boolean changed;
        private Connection connection;
        private Downloader downloader;

        SegmentTask(DownloadRange range) {
            this.range = range;
            this.retryPolicy = new RetryPolicy(context, task.isMobileDataAllowed());
        }

        private long resumePosition(long current) {
            return DownloadUtils.getResumePosition(DownloadConfigs.getFilePath(task), current, range.getStart(), range.getEnd());
        }

        /**
         * 开始下载
         */
        private void startDownload(Response response, DownloadRecord task) {
            // 下载
            DownloadConfigs.ensureDirectory(task.getDirectory());
            // A new downloader is built for every successful response, and cancel() stops
            // whichever one was built last.
            downloader = new RangeDownloader(DownloadConfigs.getFilePath(task), range);
            downloader.download(response, new SegmentCallback());
        }

        @Override
        void cancel() {
            // 停止网络连接
            if (connection != null) {
                if (!connection.isCancelled()) {
                    connection.cancel();
                }
            }
            // 停止下载
            if (downloader != null) {
                downloader.cancel();
            }
        }

        @Override
        public void onResponse(Connection connection, Response response) {
            // Kept so cancel() and retry() can close the connection that produced this callback.
            this.connection = connection;
            // 已暂停，断开连接
            if (paused) {
                // A response that arrives after cancel() is closed and dropped without touching
                // any counter.
                if (this.connection != null) {
                    if (!this.connection.isCancelled()) {
                        this.connection.cancel();
                    }
                }
                return;
            }
            // 响应码
            task.setResponseCode(response.getResponseCode());
            if (!response.isSuccessful()) {
                errorType = 3;
                // 开始重试
                if (!retry(errorType, false)) {
                    synchronized (lock) {
                        changed = true;
                        onSegmentFailed(errorType);
                    }
                }
                return;
            }
            // 开始下载
            startDownload(response, task);
        }

        @Override
        public void onError(Connection connection, Exception e) {
            this.connection = connection;
            // 结果
            errorType = ErrorCodes.fromException(e);
            // 开始重试
            if (!retry(errorType, false)) {
                synchronized (lock) {
                    changed = true;
                    onSegmentFailed(errorType);
                }
            }
        }

        /**
         * 失败重试
         */
        boolean retry(int errorType, boolean changed) {
            // 暂停自增
            synchronized (lock) {
                // Counted as paused for the whole retry, so reportError can see every remaining
                // segment waiting at once.
                pausedCount.incrementAndGet();
            }
            // 关闭连接
            if (connection != null) {
                if (!connection.isCancelled()) {
                    connection.cancel();
                }
            }
            // Reported before shouldRetry blocks, so the error goes out while this segment still
            // counts as paused.
            reportError(errorType, changed);
            // 重试额度
            boolean retryChance = retryPolicy.shouldRetry();
            if (retryChance) {
                // 计算新的起始位置
                long downloaded = range.getDownloaded();
                // If, for example, the range stands at 1500 and the resume position is 1200, delta
                // is -300 and both the range and the task total move back by 300.
                long start = resumePosition(downloaded);
                // 将本次任务断点信息，更新至上一级
                long delta = start - downloaded;
                range.addDownloaded(delta);
                // The request is then reissued from start to the range end, keyed in the same
                // format as initSegments, with this task as its callback.
                adjustTaskProgress(delta);
                // 从断点重新发起请求
                pool.createConnection(task.getDownloadKey().concat("-").concat(String.valueOf(range.getIndex())),
                        task.getUrl(),
                        start,
                        range.getEnd())
                        .enqueue(this);
            }
            // 暂停自减
            synchronized (lock) {
                pausedCount.decrementAndGet();
            }
            return retryChance;
        }

        /**
         * 重试出错的子任务
         */
        void resume() {
            // Acts only on segments that gave up; the second check under the lock keeps two
            // concurrent resumes from decrementing errorCount twice.
            if (changed) {
                synchronized (lock) {
                    if (changed) {
                        errorCount.decrementAndGet();
                        changed = false;
                    }
                }
                // decay caps the total retries and reset clears the consecutive count, so the
                // revived segment gets fresh attempts.
                retryPolicy.decay();
                retryPolicy.reset();
                if (!retry(errorType, false)) {
                    synchronized (lock) {
                        changed = true;
                        onSegmentFailed(errorType);
                    }
                }
            }
        }

        private class SegmentCallback implements Downloader.Callback {

            @Override
            public void onComplete() {
                onSegmentFinished();
            }

            /**
             * Because every chunk resets the consecutive count, only failures with no bytes
             * received between them count toward that limit.
             */
            @Override
            public void onProgress(long progress) {
                // 重置连续重试次数
                retryPolicy.reset();
                range.addDownloaded(progress);
                addDownloaded(progress);
            }

            @Override
            public void onLengthMismatch(long downloaded, long totalLength) {
                // Discards this range's progress entirely: a range started at 1000 and now at 1800
                // gets delta -800, which is taken off the task total as well.
                DownloadLog.log("SegmentCallback: onLengthMismatch startPosition = " + downloaded
                        + ", endPosition = " + totalLength);
                // 减去错误进度偏移值，将其恢复到初始值
                long delta = range.getStart() - range.getDownloaded();
                // range offset
                range.addDownloaded(delta);
                adjustTaskProgress(delta);
                // 删除range 头部配置信息中的缓存进度
                DownloadUtils.clearRangeCache(range);
                // 出错，看是否允许重试
                errorType = 6;
                if (!retry(errorType, false)) {
                    synchronized (lock) {
                        changed = true;
                        onSegmentFailed(errorType);
                    }
                }
            }

            @Override
            public void onError(Exception e) {
                // 出错，看是否允许重试
                errorType = ErrorCodes.fromException(e);
                if (!retry(errorType, false)) {
                    synchronized (lock) {
                        changed = true;
                        onSegmentFailed(errorType);
                    }
                }
            }
        }
    }

    /**
     * Returns null for ranges that were already done and for keys in any other format.
     */
    SegmentResult getSegmentTask(String key) {
        return segmentTasks.get(key);
    }

    @Override
    protected void cancel() {
        // Set before the segments are cancelled, so late responses are dropped and no completion
        // or failure is reported afterwards.
        paused = true;
        for (SegmentTask task : segmentTasks.values()) {
            task.cancel();
        }
    }

    /**
     * Keeps the full list for syncProgress but schedules only unfinished ranges, so totalSegments
     * counts scheduled segments; if every range is done it is zero and no segment will report.
     */
    void initSegments(List<DownloadRange> segments) {
        this.segments = segments;
        // 初始化分段信息
        for (DownloadRange segment : segments) {
            // 已经下载完成，无需重复下载
            if (segment.getDownloaded() > segment.getEnd()) {
                // A range counts as done only once its position has passed end; a position equal
                // to end is still scheduled.
                continue;
            }
            // 子任务
            SegmentTask task = new SegmentTask(segment);
            String key = this.task.getDownloadKey().concat("-").concat(String.valueOf(segment.getIndex()));
            // 关联关系
            segmentTasks.put(key, task);
        }
        // 重置总数
        totalSegments = segmentTasks.size();
    }
}
