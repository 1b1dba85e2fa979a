package com.bririra.mob.ssp.download;

import com.bririra.mob.ssp.download.DownloadInfo;
import com.bririra.mob.ssp.download.DownloadRequestListener;
import com.bririra.mob.ssp.download.TaskListener;
import com.bririra.mob.ssp.download.core.DownloadProxyConfig;
import com.bririra.mob.ssp.download.core.RequestInfo;

interface FileDownloadService {
    boolean isAlive();
    void registerListener(int pid, TaskListener listener);
    void download(in RequestInfo request, DownloadRequestListener listener);
    void cancel(String url);
    boolean isDownloading(String url);
    DownloadInfo getInfo(String url);
    boolean start(String url, DownloadRequestListener listener);
    void setConfig(in DownloadProxyConfig config, int options);
}
