/*
 * Immutable download settings that are fixed at construction. DownloadProxyConfig.from copies only
 * the directory and the mobile-data flag, so maxRunningTasks and independentProcess never reach
 * the service through that object.
 */
package com.bririra.mob.ssp.download;

/**
 * How a ServiceDownloader runs its downloads. maxRunningTasks is the most tasks that run at once
 * (0 or less: the service's default).
 */
public class DownloadConfig {

    private final boolean independentProcess;
    private final String downloadDir;
    private final boolean mobileDataAllowed;
    /**
     * A value of 0 or less means no preference; DownloadScheduler.setConfig keeps its current
     * limit for such values.
     */
    private final int maxRunningTasks;

    public DownloadConfig(boolean independentProcess, String downloadDir, boolean mobileDataAllowed, int maxRunningTasks) {
        this.independentProcess = independentProcess;
        this.downloadDir = downloadDir;
        this.mobileDataAllowed = mobileDataAllowed;
        this.maxRunningTasks = maxRunningTasks;
    }

    public boolean isIndependentProcess() {
        return independentProcess;
    }

    public String getDownloadDir() {
        return downloadDir;
    }

    public boolean isMobileDataAllowed() {
        return mobileDataAllowed;
    }

    public int getMaxRunningTasks() {
        return maxRunningTasks;
    }
}
