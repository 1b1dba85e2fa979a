/*
 * Events that ScheduledTask delivers to the listener, on the main thread, on a per-task handler
 * thread or on the calling thread, depending on the task. Every event except onProgress carries a
 * DownloadInfo snapshot; ScheduledTask passes its task key as onProgress's first argument.
 */
package com.bririra.mob.ssp.download;

import java.util.List;
import java.util.Map;

/**
 * Events of the download tasks, as the service reports them to a process.
 */
public interface TaskListenerCallback {

    void onTaskStart(DownloadInfo info);

    void onHeadersReceived(DownloadInfo info, Map<String, List<String>> headers);

    void onRangeSupportChecked(DownloadInfo info, boolean supported);

    void onProgress(String url, long downloaded, long total, int percent, float speed);

    void onTaskPaused(DownloadInfo info);

    void onTaskResumed(DownloadInfo info);

    void onTaskCompleted(DownloadInfo info);

    void onTaskFailed(DownloadInfo info);

    void onTaskCancelled(DownloadInfo info);

    void onTaskRemoved(DownloadInfo info);
}
