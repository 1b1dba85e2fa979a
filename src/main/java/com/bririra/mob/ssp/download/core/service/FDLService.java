/*
 * Android service that exposes a download scheduler over a binder interface. onCreate builds one
 * DownloadScheduler for each service instance and hands it a ListenerDispatcher over the shared
 * listener map. Each onBind returns a stub whose calls all forward to that scheduler, so onCreate
 * must run before any binder call. Clients register a TaskListener under their process id, and a
 * later registration for the same id replaces the earlier one. The two empty nested subclasses
 * give this same behaviour under two distinct service classes.
 */
package com.bririra.mob.ssp.download.core.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.bririra.mob.ssp.download.DownloadInfo;
import com.bririra.mob.ssp.download.DownloadRequestListener;
import com.bririra.mob.ssp.download.FileDownloadService;
import com.bririra.mob.ssp.download.TaskListener;
import com.bririra.mob.ssp.download.core.DownloadProxyConfig;
import com.bririra.mob.ssp.download.core.DownloadScheduler;
import com.bririra.mob.ssp.download.core.ListenerDispatcher;
import com.bririra.mob.ssp.download.core.RequestInfo;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The download service that ServiceDownloader binds: in the main process or in its own.
 */
public abstract class FDLService extends Service {

    /**
     * Keyed by caller process id, and concurrent because binder calls can arrive on several binder
     * threads at once.
     */
    private final Map<Integer, TaskListener> listeners = new ConcurrentHashMap<Integer, TaskListener>();

    private DownloadScheduler scheduler;

    @Override
    public void onCreate() {
        super.onCreate();
        scheduler = new DownloadScheduler(getApplicationContext(), new ListenerDispatcher(listeners));
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Every bind gets a new stub, but all stubs share this service's one scheduler and
        // listener map.
        return new FileDownloadService.Stub() {
            @Override
            public boolean isAlive() {
                return true;
            }

            @Override
            public void registerListener(int pid, TaskListener listener) {
                listeners.put(pid, listener);
            }

            @Override
            public void download(RequestInfo request, DownloadRequestListener listener) {
                scheduler.download(request, listener);
            }

            @Override
            public void cancel(String url) {
                scheduler.cancel(url);
            }

            @Override
            public boolean isDownloading(String url) {
                return scheduler.isDownloading(url);
            }

            @Override
            public DownloadInfo getInfo(String url) {
                return scheduler.getInfo(url);
            }

            @Override
            public boolean start(String url, DownloadRequestListener listener) {
                return scheduler.start(url, listener);
            }

            @Override
            public void setConfig(DownloadProxyConfig config, int options) {
                scheduler.setConfig(config, options);
            }
        };
    }

    public static class IndependentProcessService extends FDLService {
    }

    public static class MainProcessService extends FDLService {
    }
}
