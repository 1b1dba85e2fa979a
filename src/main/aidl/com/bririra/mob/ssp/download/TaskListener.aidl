package com.bririra.mob.ssp.download;

import com.bririra.mob.ssp.download.DownloadInfo;

interface TaskListener {
    void onTaskStart(in DownloadInfo info);
    void onHeadersReceived(in DownloadInfo info, in Map headers);
    void onRangeSupportChecked(in DownloadInfo info, boolean supportRange);
    void onProgress(String url, long progressCount, long totalCount, int percentCount, float speed);
    boolean isRunning();
    void onTaskPaused(in DownloadInfo info);
    void onTaskResumed(in DownloadInfo info);
    void onTaskCompleted(in DownloadInfo info);
    void onTaskFailed(in DownloadInfo info);
    void onTaskCancelled(in DownloadInfo info);
    void onTaskRemoved(in DownloadInfo info);
}
