/*
 * Forwards download operations to a FileDownloadService reached over a binder, binding and
 * starting the in-process or independent-process service class chosen by config. Each operation
 * first blocks in waitForService until onServiceConnected has stored the binder, set bound and
 * notified bindLock. Binder death and disconnection both unbind and bind again, and on each
 * connection the TaskListener stub is registered with this process id so service events reach the
 * callback. Download calls are recorded as pending before the remote call, and those left after a
 * failure are replayed when the next connection arrives.
 */
package com.bririra.mob.ssp.download.core;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.bririra.mob.ssp.download.DownloadConfig;
import com.bririra.mob.ssp.download.DownloadInfo;
import com.bririra.mob.ssp.download.DownloadRequestListener;
import com.bririra.mob.ssp.download.FileDownloadService;
import com.bririra.mob.ssp.download.TaskListener;
import com.bririra.mob.ssp.download.TaskListenerCallback;
import com.bririra.mob.ssp.download.core.service.FDLService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ServiceDownloader implements DownloadManager {
    private Context appContext;
    private Class serviceClass;

    private volatile ServiceConnection serviceConnection;
    private FileDownloadService service;
    private DownloadConfig config;
    private TaskListenerCallback callback;

    /**
     * A single daemon worker named FileDownloader that ends after 120 s idle; with an unbounded
     * queue, DiscardPolicy drops tasks only once the pool is shut down.
     */
    private final ThreadPoolExecutor executor;
    private final Object bindLock;

    /**
     * bound is set once the binder is stored; binding stays true from the bind request until the
     * connection arrives, so a second bindService does nothing meanwhile.
     */
    private volatile boolean bound;
    private volatile boolean binding;
    private final int processId;

    /**
     * Insertion order is kept for replay; a second request with the same key replaces the first
     * but keeps its place.
     */
    private Map<String, PendingRequest> pendingRequests;

    public ServiceDownloader(Context context,
                             DownloadConfig config,
                             TaskListenerCallback callback) {
        executor = new ThreadPoolExecutor(1, 1, 120L, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>(),
                new ThreadFactory() {
                    @Override
                    public Thread newThread(Runnable r) {
                        Thread thread = new Thread(r, "FileDownloader");
                        thread.setDaemon(true);
                        return thread;
                    }
                }, new ThreadPoolExecutor.DiscardPolicy());

        bindLock = new Object();
        bound = false;
        binding = false;
        pendingRequests = Collections.synchronizedMap(new LinkedHashMap<String, PendingRequest>());

        // Taking the application context ties the binding to the application rather than to the
        // component that created this object.
        this.appContext = context.getApplicationContext();
        this.serviceClass = config.isIndependentProcess()
                ? FDLService.IndependentProcessService.class
                : FDLService.MainProcessService.class;
        this.config = config;
        this.callback = callback;
        this.processId = android.os.Process.myPid();
    }

    /**
     * Synchronized so that two threads calling at once issue only one bind.
     */
    private synchronized void bindService() {
        //如果已经绑定成功就不必在bind了
        if (isServiceReady()) {
            return;
        }

        if (binding) {
            return;
        }
        binding = true;

        // The existing connection is reused while it lasts; onServiceDisconnected clears it so a
        // new one is created here.
        if (serviceConnection == null) {
            serviceConnection = createConnection();
        }

        Intent intent = new Intent(appContext, serviceClass);
        appContext.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
        // Starting the service as well keeps it running on its own after an unbind.
        appContext.startService(intent);
    }

    private void waitForService() {
        //如果已经绑定成功就不必在bind了
        if (isServiceReady()) {
            return;
        }

        bindService();

        // Waits with no timeout until onServiceConnected calls notifyAll, unless it already ran.
        // ServiceConnection callbacks run on the main thread, so calling this from the main thread
        // before binding completes blocks it for good.
        synchronized (bindLock) {
            // Rechecked after each wakeup, so a spurious wakeup or an interrupted wait simply
            // waits again; the interrupt is swallowed.
            while (!isServiceReady()) {
                try {
                    bindLock.wait();
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * The remote isAlive call decides readiness; if it throws, the service counts as not ready and
     * callers keep waiting.
     */
    private boolean isServiceReady() {
        if (bound && service != null) {
            try {
                return service.isAlive();
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        } else {
            return false;
        }
    }

    private ServiceConnection createConnection() {
        // Also stores the new connection in the field, so onServiceDisconnected can compare itself
        // with it.
        serviceConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                //---这里拿到的是BinderProxy, 需要用FileDownloadService.Stub再处理一次---
                service = FileDownloadService.Stub.asInterface(binder);
                // 当binder死亡时, 也走自己的处理流程
                try {
                    // Binder death is routed to onServiceDisconnected, which unbinds and binds
                    // again.
                    service.asBinder().linkToDeath(new IBinder.DeathRecipient() {
                        @Override
                        public void binderDied() {
                            onServiceDisconnected(name);
                        }
                    }, 0);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
                // Set before listener registration and the notify, so woken threads and replayed
                // calls see a ready service.
                bound = true;
                binding = false;
                //---service端初始化---
                try {
                    // A failed registration is only logged, so the connection stays usable but
                    // delivers no events.
                    service.registerListener(processId, taskListener);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    //---唤醒等待加载服务完成的线程---
                    synchronized (bindLock) {
                        bindLock.notifyAll();
                    }
                    // Replays requests whose remote call threw, in insertion order, and drops them:
                    // each is replayed once. Type 0 is start, 1 is cancel, and 2 is pause. Each
                    // replayed call passes waitForService at once because bound is already true.
                    List<PendingRequest> requests;
                    // The pending map is copied and cleared under its own lock, so a replayed
                    // download that fails again is re-added and waits for the next connection.
                    synchronized (pendingRequests) {
                        requests = new ArrayList<PendingRequest>(pendingRequests.values());
                        pendingRequests.clear();
                    }
                    if (requests.size() > 0) {
                        for (PendingRequest request : requests) {
                            switch (request.type) {
                                case 0:
                                    start(request.key, request.listener);
                                    break;
                                case 1:
                                    cancel(request.url);
                                    break;
                                case 2:
                                    pause(request.url);
                                    break;
                                default:
                                    break;
                            }
                        }
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                // Only the current connection rebinds; the binder's death and the system may both
                // report one loss. Unbinding and clearing it makes bindService create a new one.
                if (serviceConnection != this) {
                    return;
                }
                appContext.unbindService(this);
                serviceConnection = null;
                bound = false;
                binding = false;
                // With binding now false, this always sends a fresh bind request.
                bindService();
            }
        };

        return serviceConnection;
    }

    @Override
    public void download(RequestInfo request, DownloadRequestListener listener) {
        // The request is recorded before the remote call and removed only if the call returns, so
        // a throwing call leaves it for replay on the next connection.
        waitForService();
        try {
            String key = request.key;
            pendingRequests.put(key, new PendingRequest(0, request, listener));
            service.download(request, listener);
            pendingRequests.remove(key);
        } catch (Exception e) {
        }
    }

    @Override
    public void cancel(final String url) {
        waitForService();
        try {
            // Unlike download, a failed cancel is not recorded and is silently lost.
            service.cancel(url);
        } catch (Exception e) {
        }
    }

    /**
     * 查询该 url 指向的文件是否正在下载
     *
     * @param url 被查询的下载链接
     * @return {@code true} 该 url 指向的文件正在下载；
     * {@code false} 该 url 指向的文件不是正在下载
     */
    @Override
    public boolean isDownloading(final String url) {
        waitForService();
        try {
            return service.isDownloading(url);
        } catch (Exception e) {
        }
        // A remote failure reads as not downloading.
        return false;
    }

    /**
     * 获取下载信息。
     *
     * @param url 链接
     * @return 下载信息描述类
     */
    @Override
    public DownloadInfo getInfo(String url) {
        waitForService();
        try {
            return service.getInfo(url);
        } catch (Exception e) {
        }
        // null when the remote call fails.
        return null;
    }

    @Override
    public boolean start(String url, DownloadRequestListener listener) {
        waitForService();
        try {
            return service.start(url, listener);
        } catch (Exception e) {
        }
        // false when the remote call fails.
        return false;
    }

    @Override
    public void pause(final String url) {
        waitForService();
    }

    @Override
    public void execute(Runnable runnable) {
        waitForService();
        try {
            // The config is pushed to the service on every call, and the runnable runs on the
            // caller's thread only if that push succeeds; either failure is swallowed.
            service.setConfig(DownloadProxyConfig.from(config), config.getMaxRunningTasks());
            runnable.run();
        } catch (Exception e) {
        }
    }

    /**
     * Registered with the service on each connection; each event goes straight to the callback
     * with its arguments unchanged.
     */
    private TaskListener.Stub taskListener = new TaskListener.Stub() {
        @Override
        public void onTaskStart(DownloadInfo info) {
            callback.onTaskStart(info);
        }

        @Override
        public void onHeadersReceived(DownloadInfo info, Map headers) {
            callback.onHeadersReceived(info, headers);
        }

        @Override
        public void onRangeSupportChecked(DownloadInfo info, boolean supportRange) {
            callback.onRangeSupportChecked(info, supportRange);
        }

        @Override
        public void onProgress(String url, long progressCount, long totalCount, int percentCount,
                               float speed) {
            callback.onProgress(url, progressCount, totalCount, percentCount, speed);
        }

        @Override
        public boolean isRunning() {
            return true;
        }

        @Override
        public void onTaskPaused(DownloadInfo info) {
            callback.onTaskPaused(info);
        }

        @Override
        public void onTaskResumed(DownloadInfo info) {
            callback.onTaskResumed(info);
        }

        @Override
        public void onTaskCompleted(DownloadInfo info) {
            callback.onTaskCompleted(info);
        }

        @Override
        public void onTaskFailed(DownloadInfo info) {
            callback.onTaskFailed(info);
        }

        @Override
        public void onTaskCancelled(DownloadInfo info) {
            callback.onTaskCancelled(info);
        }

        @Override
        public void onTaskRemoved(DownloadInfo info) {
            callback.onTaskRemoved(info);
        }
    };

}
