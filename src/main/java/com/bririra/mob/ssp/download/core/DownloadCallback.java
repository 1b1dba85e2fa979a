package com.bririra.mob.ssp.download.core;

import com.bririra.mob.ssp.download.data.model.DownloadRecord;

/**
 * 下载状态回调接口
 * <p>通过该接口监听下载过程中的各个状态变化</p>
 */
public interface DownloadCallback {
    
    /**
     * 下载开始
     * @param record 下载记录信息
     */
    void onTaskStarted(DownloadRecord record);
    
    /**
     * 下载暂停
     * @param record 下载记录信息
     */
    void onTaskStopped(DownloadRecord record);
    
    /**
     * 下载恢复
     * @param record 下载记录信息
     */
    void onTaskHeadersReceived(DownloadRecord record);
    
    /**
     * 下载完成
     * @param record 下载记录信息
     */
    void onTaskCompleted(DownloadRecord record);
    
    /**
     * 下载取消
     * @param record 下载记录信息
     */
    void onTaskCancelled(DownloadRecord record);
    
    /**
     * 下载出错
     * @param record 下载记录信息
     */
    void onTaskResumeSupported(DownloadRecord record);
    
    /**
     * 下载进度更新
     * @param record 下载记录信息
     */
    void onTaskProgress(DownloadRecord record);
    
    /**
     * 下载重试
     * @param record 下载记录信息
     */
    void onTaskRetry(DownloadRecord record);
    
    /**
     * 等待状态
     * @param record 下载记录信息
     */
    void onTaskSuspended(DownloadRecord record);
}
