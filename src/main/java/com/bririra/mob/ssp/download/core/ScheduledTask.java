/*
 * Owns one download run. Each step sets the record's status, tells the scheduler, then delivers
 * the matching event to the listener, either directly or as a handler message. start or
 * markWaiting begins a task, startWorker picks a worker and enqueues its connection, and
 * TaskCallback turns the worker's reports into the same notify path. The volatile running flag is
 * set by start and cleared by retry, completion, cancel and stop, and it decides which events
 * still reach the listener. A terminal message also quits the task's own handler thread.
 */
package com.bririra.mob.ssp.download.core;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

import com.bririra.mob.ssp.download.DownloadInfo;
import com.bririra.mob.ssp.download.net.Connection;
import com.bririra.mob.ssp.download.net.DownloadPool;
import com.bririra.mob.ssp.download.data.model.DownloadRecord;
import com.bririra.mob.ssp.download.util.DownloadConfigs;
import com.bririra.mob.ssp.download.util.DownloadLog;
import com.bririra.mob.ssp.download.util.DownloadUtils;
import com.bririra.mob.ssp.download.DownloadRequestListener;
import com.bririra.mob.ssp.download.TaskListenerCallback;
import com.bririra.mob.ssp.download.DownloadStatus;

import java.util.List;
import java.util.Map;

/**
 * Uses raw Comparable, so a PriorityQueue orders tasks by record priority through compareTo, while
 * equals and hashCode use only the id. Two tasks with one id but different priorities are
 * therefore equal yet do not compare as 0.
 */
public class ScheduledTask implements Comparable {

    /**
     * The download key; the scheduler's map and queue lookups depend on it.
     */
    private final String taskId;

    private Context context;

    private DownloadPool pool;

    private DownloadRecord record;

    /**
     * Asked by the worker whether a finished download may be kept. It may be null, which the
     * worker treats as allowed.
     */
    private DownloadRequestListener downloadChecker;

    private TaskListenerCallback listener;

    /**
     * Hears of every status change before the listener does; for tasks that DownloadScheduler
     * creates, this is that scheduler.
     */
    private DownloadCallback scheduler;

    // 为false时丢弃后续的回调通知
    private volatile boolean running;

    /**
     * Set only for tasks created with paused status, and quit by the first terminal message.
     */
    private HandlerThread handlerThread;

    /**
     * Set by startWorker and null until then, so a cancel or stop before that point only updates
     * the status.
     */
    private DownloadWorker worker;

    private Handler handler;

    /**
     * One callback shared by every worker this task creates.
     */
    private TaskCallback callback = new TaskCallback();

    /**
     * Fed only by progress events that pass the running check.
     */
    private SpeedCalculator speedCalculator = new SpeedCalculator();

    /**
     * Lets message 4 carry both the snapshot and the headers map.
     */
    private static class HeadersMessage {

        DownloadInfo info;

        Map<String, List<String>> headers;

        HeadersMessage(DownloadInfo info, Map<String, List<String>> headers) {
            this.info = info;
            this.headers = headers;
        }
    }

    /**
     * The initial status only chooses the delivery thread; it does not set the record's status.
     */
    ScheduledTask(Context context, DownloadPool pool, DownloadRecord record,
                  DownloadRequestListener downloadChecker, DownloadCallback cb,
                  TaskListenerCallback listenerCb, int initialStatus) {
        this.context = context;
        this.pool = pool;
        this.record = record;
        this.taskId = record.getDownloadKey();
        this.downloadChecker = downloadChecker;
        this.scheduler = cb;
        this.listener = listenerCb;

        // With running status, callbacks are posted to the main thread. With paused status, each
        // task gets its own handler thread. Any other status leaves handler null, so listener
        // methods run directly on the calling thread.
        if (initialStatus == DownloadStatus.statusRunning) {
            handler = new Handler(Looper.getMainLooper(), new TaskMessageHandler());
        } else if (initialStatus == DownloadStatus.statusPaused) {
            handlerThread = new HandlerThread(("TaskHandler-" + taskId.hashCode()));
            handlerThread.start();
            handler = new Handler(handlerThread.getLooper(), new TaskMessageHandler());
        }
    }

    /**
     * Only taskId is set here; every other field stays null.
     */
    ScheduledTask(String taskId) {
        this.taskId = taskId;
    }

    String getTaskId() {
        return taskId;
    }

    private void notifyStarted(DownloadInfo info) {
        listener.onTaskStart(info);
    }

    /**
     * Clearing the flag here means a second retry notice within the same run is dropped.
     */
    private void notifyRetrying(DownloadInfo info) {
        if (!isRunning()) {
            return;
        }

        // A retry ends this run. Clearing the flag drops any progress, header or resume events
        // still queued behind it.
        running = false;
        listener.onTaskFailed(info);
    }

    private void notifyProgress(long downloaded) {
        if (!isRunning()) {
            return;
        }

        // The percent comes from the record's total length, while the speed comes from the raw
        // byte count.
        long total = record.getTotalLength();
        int percent = DownloadUtils.calculatePercent(downloaded, total);
        float speed = speedCalculator.calculateSpeed(downloaded);
        listener.onProgress(taskId, total, downloaded, percent, speed);
    }

    private void notifyCompleted(DownloadInfo info) {
        if (!isRunning()) {
            return;
        }

        // Completion ends the run the same way, so later progress events are dropped.
        running = false;
        listener.onTaskCompleted(info);
    }

    private void notifyRangeSupportChecked(DownloadInfo info, boolean supported) {
        if (!isRunning()) {
            return;
        }

        listener.onRangeSupportChecked(info, supported);
    }

    private void notifyHeadersReceived(DownloadInfo info, Map<String, List<String>> headers) {
        if (!isRunning()) {
            return;
        }

        listener.onHeadersReceived(info, headers);
    }

    /**
     * Reports the waiting state. Like the start, cancel and stop notifications, it ignores the
     * running flag, so it reaches the listener even after the flag was cleared.
     */
    private void notifyWaiting(DownloadInfo info) {
        listener.onTaskResumed(info);
    }

    /**
     * Dropped once the run has ended, unlike the waiting notice.
     */
    private void notifyPaused(DownloadInfo info) {
        if (!isRunning()) {
            return;
        }

        listener.onTaskPaused(info);
    }

    private void notifyCancelled(DownloadInfo info) {
        listener.onTaskCancelled(info);
    }

    private void notifyStopped(DownloadInfo info) {
        listener.onTaskRemoved(info);
    }

    private boolean isRunning() {
        return running;
    }

    /**
     * Higher priority sorts first and equal priorities give 0. A null argument gives 1, and a task
     * without a record sorts after one with a record.
     */
    public int comparePriority(ScheduledTask task) {
        // For example, priorities 5 and 3 give -1 from the task with 5 and 1 from the task with 3,
        // so a PriorityQueue polls the 5 task first.
        if (task == null) {
            return 1;
        } else if (this.record == null) {
            return task.record == null ? 0 : 1;
        } else if (task.record == null) {
            return -1;
        } else if (this.record.getPriority() > task.record.getPriority()) {
            return -1;
        } else {
            return this.record.getPriority() == task.record.getPriority() ? 0 : 1;
        }
    }

    /**
     * Identity is the task id alone.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        ScheduledTask that = (ScheduledTask) o;
        // A probe task made from the key alone equals the real task, which is how the scheduler
        // finds a task in its queue.
        return taskId.equals(that.taskId);
    }

    @Override
    public int hashCode() {
        // Matches equals, so the id is all that a hash lookup needs.
        return taskId.hashCode();
    }

    /**
     * Anything other than a ScheduledTask throws ClassCastException on the cast.
     */
    @Override
    public int compareTo(Object o) {
        return comparePriority((ScheduledTask) o);
    }

    /**
     * The flag is set before any notification, so in the retry branch notifyRetrying fires once
     * and then clears it again. Returns false when the record already has retries and true for a
     * fresh start.
     */
    boolean start() {
        running = true;
        //是否为重试
        if(record.getRetryCount() > 0){
            // Each status value matches the message code for the same event: 10 retry, 1 start, 2
            // waiting, 3 paused, 7 cancelled, 8 stopped, 9 completed.
            record.setStatus(10);
            // In DownloadScheduler this calls finished, which frees the slot taken for this task
            // before the retry notice goes out.
            scheduler.onTaskRetry(record);
            DownloadInfo info = record.toDownloadInfo();
            if (handler == null) {
                notifyRetrying(info);
            } else {
                Message message = handler.obtainMessage(10);
                message.obj = info;
                sendMessage(message);
            }
            // The scheduler checks this result and starts no worker for it.
            return false;
        }else{
            // statusRunning is 1, the same code as the start message.
            record.setStatus(DownloadStatus.statusRunning);
            scheduler.onTaskStarted(record);
            DownloadInfo info = record.toDownloadInfo();

            if (handler == null) {
                notifyStarted(info);
            } else {
                Message message = handler.obtainMessage(1);
                message.obj = info;
                sendMessage(message);
            }
            return true;
        }
    }

    /**
     * Used for tasks queued behind full slots: it saves the record with status 2 and sends the
     * waiting notice without touching the running flag.
     */
    void markWaiting() {
        record.setStatus(2);
        scheduler.onTaskSuspended(record);
        DownloadInfo info = record.toDownloadInfo();
        if (handler == null) {
            notifyWaiting(info);
        } else {
            Message message = handler.obtainMessage(2);
            message.obj = info;
            sendMessage(message);
        }
    }

    /**
     * Only changes the status and notifies; it neither clears running nor cancels the worker.
     */
    void pause() {
        record.setStatus(DownloadStatus.statusPaused);
        scheduler.onTaskSuspended(record);
        DownloadInfo info = record.toDownloadInfo();
        if (handler == null) {
            notifyPaused(info);
        } else {
            Message message = handler.obtainMessage(3);
            message.obj = info;
            sendMessage(message);
        }
    }

    void cancel() {
        // Cleared before the worker is cancelled, so callbacks it fires while shutting down are
        // dropped by the notify methods that check the flag.
        running = false;

        // Null before startWorker, for example when a waiting task is cancelled.
        if (worker != null) {
            worker.cancel();
        }

        record.setStatus(7);
        DownloadInfo info = record.toDownloadInfo();
        scheduler.onTaskCancelled(record);
        if (handler == null) {
            notifyCancelled(info);
        } else {
            Message message = handler.obtainMessage(7);
            message.obj = info;
            sendMessage(message);
        }
    }

    /**
     * Same sequence as cancel with status 8 and the removed notice, except that the scheduler is
     * told before the snapshot is taken.
     */
    void stop() {
        running = false;

        if (worker != null) {
            worker.cancel();
        }

        record.setStatus(8);
        scheduler.onTaskStopped(record);
        DownloadInfo info = record.toDownloadInfo();
        if (handler == null) {
            notifyStopped(info);
        } else {
            Message message = handler.obtainMessage(8);
            message.obj = info;
            sendMessage(message);
        }
    }


    /**
     * The scheduler calls this only after start returned true. Each call creates a fresh worker
     * and connection and replaces the field.
     */
    void startWorker() {
        DownloadWorker w;
        Connection connection;

        // Non-ranged records, and ranged ones with range state 1, resume from the file length on
        // disk and use RangeWorker with the record's end offset. Other ranged records keep the
        // stored current length and pass -1 as the end offset to DownloadTask.
        boolean ranged = record.isRanged();
        int rangeState = record.getRangeState();
        String path = DownloadConfigs.getFilePath(record);

        // For example, a non-ranged record whose file holds 4096 bytes resumes at 4096, whatever
        // length the record held before.
        if (!ranged) {
            long progress = DownloadConfigs.getFileLength(path);
            record.setDownloadedLength(progress);
        }

        if (ranged) {
            // RangeWorker sets this state in onResponse.
            if (rangeState == 1) {
                long progress = DownloadConfigs.getFileLength(path);
                record.setDownloadedLength(progress);

                connection = pool.createConnection(taskId, record.getUrl(), record.getDownloadedLength(), record.getEndOffset());
                w = new RangeWorker(context, pool, record, callback, downloadChecker);
            } else {
                connection = pool.createConnection(taskId, record.getUrl(), record.getDownloadedLength(), -1);
                w = new DownloadTask(context, pool, record, callback, downloadChecker);
            }
        } else {
            connection = pool.createConnection(taskId, record.getUrl(), record.getDownloadedLength(), record.getEndOffset());
            w = new RangeWorker(context, pool, record, callback, downloadChecker);
        }

        // Kept so that cancel and stop can cancel it.
        worker = w;
        // The worker receives the connection's result through its SegmentResult methods.
        connection.enqueue(w);
    }

    /**
     * On a dedicated thread, messages sent after it has quit on a terminal code are dropped
     * instead of posted.
     */
    private void sendMessage(Message m) {
        // Handlers on the main looper always post.
        if (handlerThread == null) {
            handler.sendMessage(m);
            return;
        }

        // The alive check drops messages once the thread has ended; any exception thrown while
        // sending is logged and the message is lost.
        if (!handlerThread.isAlive()) {
            return;
        }

        try {
            handler.sendMessage(m);
        } catch (Exception e) {
            DownloadLog.error("sendMessage error: ", e);
        }
    }

    private class TaskCallback implements WorkerCallback {

        @Override
        public void onHeadersReceived(Map<String, List<String>> headers) {
            // Every TaskCallback method tells the scheduler first, then takes a snapshot and
            // notifies, either directly or through the handler.
            scheduler.onTaskHeadersReceived(record);
            DownloadInfo info = record.toDownloadInfo();
            if (handler == null) {
                notifyHeadersReceived(info, headers);
            } else {
                Message message = handler.obtainMessage(4);
                // Message.obj holds a single object, so info and headers travel together.
                message.obj = new HeadersMessage(info, headers);
                sendMessage(message);
            }
        }

        @Override
        public void onProgress(long downloaded) {
            // No snapshot is taken here: only the byte count travels, and notifyProgress reads the
            // total from the record when it runs.
            scheduler.onTaskProgress(record);

            if (handler == null) {
                notifyProgress(downloaded);
            } else {
                Message message = handler.obtainMessage(5);
                // Boxed as Long; case 5 unboxes it.
                message.obj = downloaded;
                sendMessage(message);
            }
        }

        @Override
        public void onFailureWithFlag(int error, boolean supported) {
            // RangeWorker calls this on every failure with supported set to false, so the listener
            // hears of each failure before the retry or the final failure.
            scheduler.onTaskResumeSupported(record);
            DownloadInfo info = record.toDownloadInfo();
            if (handler == null) {
                notifyRangeSupportChecked(info, supported);
            } else {
                Message message = handler.obtainMessage(6);
                message.obj = info;
                // arg1 carries the flag, 1 for true and 0 for false.
                message.arg1 = supported ? 1 : 0;
                sendMessage(message);
            }
        }

        @Override
        public void onFailed(int error) {
            // A worker failure is reported as a retry with code 10, which ends the run and quits
            // the dedicated thread.
            scheduler.onTaskRetry(record);
            DownloadInfo info = record.toDownloadInfo();
            if (handler == null) {
                notifyRetrying(info);
            } else {
                Message message = handler.obtainMessage(10);
                message.obj = info;
                sendMessage(message);
            }
        }

        @Override
        public void onCompleted() {
            // In DownloadScheduler this frees the slot and saves the record before the listener is
            // told.
            scheduler.onTaskCompleted(record);
            DownloadInfo info = record.toDownloadInfo();
            if (handler == null) {
                notifyCompleted(info);
            } else {
                Message m = handler.obtainMessage(9);
                m.obj = info;
                sendMessage(m);
            }
        }
    }

    private class TaskMessageHandler implements Handler.Callback {

        @Override
        public boolean handleMessage(Message msg) {
            boolean shouldQuit = false;

            // Codes 1 to 6 only notify; the notify methods that check the flag decide whether the
            // listener hears them.
            switch (msg.what) {
                case 1: {
                    DownloadInfo info = (DownloadInfo) msg.obj;
                    notifyStarted(info);
                }
                break;

                case 2: {
                    DownloadInfo info = (DownloadInfo) msg.obj;
                    notifyWaiting(info);
                }
                break;

                case 5: {
                    long downloaded = (long) msg.obj;
                    notifyProgress(downloaded);
                }
                break;

                case 4: {
                    HeadersMessage ms = (HeadersMessage) msg.obj;
                    notifyHeadersReceived(ms.info, ms.headers);
                }
                break;

                case 6: {
                    DownloadInfo info = (DownloadInfo) msg.obj;
                    boolean supported = msg.arg1 == 1;
                    notifyRangeSupportChecked(info, supported);
                }
                break;

                case 3: {
                    DownloadInfo info = (DownloadInfo) msg.obj;
                    notifyPaused(info);
                }
                break;

                case 7: {
                    shouldQuit = true;
                    DownloadInfo info = (DownloadInfo) msg.obj;
                    notifyCancelled(info);
                }
                break;

                case 8: {
                    shouldQuit = true;
                    DownloadInfo info = (DownloadInfo) msg.obj;
                    notifyStopped(info);
                }
                break;

                case 9: {
                    // Reaches the listener only if nothing, such as a cancel, cleared running
                    // first.
                    shouldQuit = true;
                    DownloadInfo info = (DownloadInfo) msg.obj;
                    notifyCompleted(info);
                }
                break;
                case 10: {
                    shouldQuit = true;
                    DownloadInfo info = (DownloadInfo) msg.obj;
                    notifyRetrying(info);
                }
                break;


                default:
                    break;
            }

            // Codes 7, 8, 9 and 10 end the task, so the dedicated thread quits here. Codes 1 to 6
            // keep it alive. With the main looper, handlerThread is null and nothing quits.
            if (shouldQuit) {
                if (handlerThread != null) {
                    handlerThread.quit();
                }
            }

            // Always true, marking every code as handled, unknown ones included.
            return true;
        }
    }

    /**
     * 下载速度计算
     */
    private static class SpeedCalculator {

        /**
         * 0 until the first call, which is how an unset baseline is recognised.
         */
        private long lastTime;

        private long lastBytes;

        /**
         * The cached result; 0 means there is no speed yet, which turns off the 2000 ms cache.
         */
        private float speed = 0;

        /**
         * Returns KB per second. The first call only records a baseline and returns 0. Once a
         * nonzero speed exists, calls less than 2000 ms apart return the cached value without
         * moving the baseline.
         */
        float calculateSpeed(long bytes) {
            // elapsedRealtime is monotonic, so changes to the wall clock do not skew the interval.
            long curr = SystemClock.elapsedRealtime();
            if (lastTime == 0) {
                lastBytes = bytes;
                lastTime = curr;
                return 0;
            }

            final long intervalTime = (curr - lastTime);
            if (speed != 0 && intervalTime < 2000) {
                return this.speed;
            }

            final long diffBytes = bytes - lastBytes;
            lastBytes = bytes;
            lastTime = curr;

            // A count that did not grow reports 0 but still resets the baseline.
            if (diffBytes <= 0) {
                return 0;
            }

            // Guards the division when two calls land in the same millisecond.
            if (intervalTime <= 0) {
                return 0;
            }

            // For example, 512000 bytes over 2500 ms gives 512000 * 1000 / (2500 * 1024) = 200
            // KB/s.
            this.speed = diffBytes * 1000f / (intervalTime * 1024f);
            return this.speed;
        }
    }

}
