/*
 * Operations a process uses against the download service: download takes a full RequestInfo, and
 * every other call finds its task by the key passed in the url parameter.
 */
package com.bririra.mob.ssp.download.core;

import com.bririra.mob.ssp.download.DownloadInfo;
import com.bririra.mob.ssp.download.DownloadRequestListener;

/**
 * The client side of the download service. Every url parameter carries the download key.
 */
public interface DownloadManager {

    void download(RequestInfo request, DownloadRequestListener listener);

    void cancel(String url);

    boolean isDownloading(String url);

    DownloadInfo getInfo(String url);

    boolean start(String url, DownloadRequestListener listener);

    void pause(String url);

    void execute(Runnable runnable);
}
