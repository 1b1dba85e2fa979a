/*
 * Callbacks reporting the states of an app download, keyed by its url: prepared, queued,
 * progressing, succeeded, installed, or failed with a reason.
 */
package com.bririra.mob.ssp.base;

/**
 * Progress of an ad's app download. url is the download url, progress a percentage.
 */
public interface DownloadListener {
    void onDownloading(String url, int progress);

    void onInstall(String url);

    void onSuccess(String url);

    void onFailure(String url, int reason);

    void onWaitingInQueue(String url);

    void onPrepare(String url);
}
