/*
 * Starts, resumes or finishes the app download behind a download ad and passes its progress to the
 * ad's listeners. start() checks for an installed app on the caller's thread, then moves to the
 * shared BACKGROUND pool. There it fetches the process-wide ServiceDownloader and either installs
 * a finished file or queues a download. Service callbacks land in ROUTER, which finds the instance
 * by download key in DOWNLOADERS and runs listener calls on the main thread. install() copies the
 * file on a background thread, then on the main thread registers a package receiver before asking
 * for the install, so onInstall can follow.
 */
package com.bririra.mob.ssp.presenter.ad;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.text.TextUtils;

import com.bririra.mob.ads.install.InstallPermissionHelper;
import com.bririra.mob.ads.log.FileUtil;
import com.bririra.mob.ads.log.LogUtil;
import com.bririra.mob.ads.log.MainThread;
import com.bririra.mob.ssp.base.DownloadListener;
import com.bririra.mob.ssp.download.DownloadConfig;
import com.bririra.mob.ssp.download.DownloadInfo;
import com.bririra.mob.ssp.download.DownloadStatus;
import com.bririra.mob.ssp.download.TaskListenerCallback;
import com.bririra.mob.ssp.download.core.RequestInfo;
import com.bririra.mob.ssp.download.core.ServiceDownloader;

import java.io.File;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Downloads and installs the app of a download ad (interaction type 1) and tells its listeners how
 * it goes. All ads share one ServiceDownloader, called from a background thread because its calls
 * block until the download service is bound.
 */
public class AdDownloader {
    /**
     * Maps a download key to the instance that last called start() for it. Two ads with the same
     * url share one key, and put replaces the earlier entry, so events go to whichever ad started
     * latest.
     */
    private static final Map<String, AdDownloader> DOWNLOADERS = new ConcurrentHashMap<>();
    /**
     * A cached pool of daemon threads for work that may block, such as binding the service or
     * copying files. Being daemon threads, they never keep the JVM from exiting.
     */
    private static final ExecutorService BACKGROUND = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "AdDownloader");
            thread.setDaemon(true);
            return thread;
        }
    });
    /**
     * Read and written only inside the synchronized getServiceDownloader, together with
     * serviceContext.
     */
    private static ServiceDownloader serviceDownloader;
    private static Context serviceContext;
    /**
     * Volatile because setFileProviderPath may run on any thread while install reads the value on
     * BACKGROUND threads. When it is null, files are installed from the path they were downloaded
     * to.
     */
    private static volatile String fileProviderPath;

    private final Context appContext;
    private final String downloadUrl;
    private final String packageName;
    /**
     * Copy-on-write, so the listener loops on the main thread can run while other threads add or
     * remove listeners.
     */
    private final List<DownloadListener> listeners = new CopyOnWriteArrayList<>();
    /**
     * The md5 of the download url as 32 hex digits followed by ".apk". It is null when the url is
     * empty, which makes start() return at once.
     */
    private final String key;
    /**
     * Non-null only while a package-added receiver is registered, and touched only on the main
     * thread.
     */
    private BroadcastReceiver installReceiver;

    public AdDownloader(Context appContext, String downloadUrl, String packageName) {
        this.appContext = appContext;
        this.downloadUrl = downloadUrl;
        this.packageName = packageName;
        this.key = TextUtils.isEmpty(downloadUrl) ? null : md5(downloadUrl) + ".apk";
    }

    /**
     * The host's file-provider directory; a finished download is copied there before it is
     * installed. Set by MobAdsManagerImpl.
     */
    public static void setFileProviderPath(String path) {
        fileProviderPath = path;
    }

    public void addListener(DownloadListener listener) {
        listeners.add(listener);
    }

    public void removeListener(DownloadListener listener) {
        listeners.remove(listener);
    }

    /**
     * Launches the app when it is installed, installs a finished download, or starts the download.
     */
    public void start() {
        if (key == null) {
            return;
        }
        // An app that is already installed is opened instead of downloaded. With no package name,
        // or no launchable activity, the download path below runs.
        Intent launch = TextUtils.isEmpty(packageName) ? null
                : appContext.getPackageManager().getLaunchIntentForPackage(packageName);
        if (launch != null) {
            launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            appContext.startActivity(launch);
            return;
        }
        // Registered before the background work starts, so ROUTER can route events for this key
        // from the first callback on.
        DOWNLOADERS.put(key, this);
        BACKGROUND.execute(new Runnable() {
            @Override
            public void run() {
                // Fetched here rather than on the caller's thread because the service calls block
                // until it is bound.
                final ServiceDownloader downloader = getServiceDownloader(appContext);
                DownloadInfo info = downloader.getInfo(key);
                // A completed record whose file has since been deleted falls through and downloads
                // again, rather than installing a missing file.
                if (info != null && info.getStatus() == DownloadStatus.statusCompleted && new File(info.getFilePath()).exists()) {
                    install(info.getFilePath());
                    return;
                }
                // A download already running for this key gets no second request and no second
                // onPrepare. Its events still reach this instance through DOWNLOADERS.
                if (downloader.isDownloading(key)) {
                    return;
                }
                // onPrepare is posted to the main thread so listeners hear it there, while the
                // request itself goes to the service's own executor.
                MainThread.post(new Runnable() {
                    @Override
                    public void run() {
                        for (DownloadListener listener : listeners) {
                            listener.onPrepare(downloadUrl);
                        }
                    }
                });
                downloader.execute(new Runnable() {
                    @Override
                    public void run() {
                        // The request pairs the key, which ROUTER later looks up, with the url the
                        // file is fetched from.
                        downloader.download(new RequestInfo(key, downloadUrl), null);
                    }
                });
            }
        });
    }

    /**
     * One per application context, so once per process.
     */
    private static synchronized ServiceDownloader getServiceDownloader(Context context) {
        // Compared by application context, so all Activities of one process map to the same
        // instance. A different application context replaces it.
        Context appCtx = context.getApplicationContext();
        if (serviceDownloader == null || serviceContext != appCtx) {
            serviceContext = appCtx;
            // Files go under the "download" directory that FileUtil resolves for the app, and
            // every service event goes to ROUTER.
            serviceDownloader = new ServiceDownloader(appCtx,
                    new DownloadConfig(false, FileUtil.getExternalFilesDirPathFor(appCtx, "download"), true, 2), ROUTER);
        }
        return serviceDownloader;
    }

    /**
     * On the background thread: copies the file into the file-provider path, then asks for the
     * install on the main thread.
     */
    private void install(String filePath) {
        // When a file-provider directory is set, the file is copied there and installed from the
        // copy. That copy is why this must stay off the main thread.
        String path = fileProviderPath == null ? filePath : FileUtil.copyFileToDirectory(filePath, new File(fileProviderPath));
        final Uri uri = Uri.fromFile(new File(path));
        MainThread.post(new Runnable() {
            @Override
            public void run() {
                // The receiver is registered before the installer is launched, so a quick install
                // cannot finish before anyone is listening.
                watchInstall();
                InstallPermissionHelper.runWhenInstallAllowed(appContext, new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setDataAndType(uri, "application/vnd.android.package-archive");
                        // NEW_TASK is needed because the application context has no task of its
                        // own. The read grant lets the installer open the uri.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        try {
                            appContext.startActivity(intent);
                        } catch (Exception e) {
                            // Any failure to start the installer is logged rather than thrown.
                            LogUtil.warnWithError("install failed: " + uri, e);
                        }
                    }
                });
            }
        });
    }

    /**
     * Tells the listeners once the ad's package is installed. Main thread only.
     */
    private void watchInstall() {
        // With no package name there is nothing to match, and a receiver that is already waiting
        // is not registered twice.
        if (TextUtils.isEmpty(packageName) || installReceiver != null) {
            return;
        }
        installReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // PACKAGE_ADDED carries a package uri whose scheme-specific part is the package
                // name: "package:com.example.app" gives "com.example.app". Installs of other
                // packages are ignored.
                if (intent.getData() == null || !packageName.equals(intent.getData().getSchemeSpecificPart())) {
                    return;
                }
                // The receiver is unregistered on the first match and the field cleared, so a
                // later install() registers a fresh one.
                appContext.unregisterReceiver(this);
                installReceiver = null;
                for (DownloadListener listener : listeners) {
                    listener.onInstall(downloadUrl);
                }
            }
        };
        IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
        filter.addDataScheme("package");
        appContext.registerReceiver(installReceiver, filter);
    }

    private static String md5(String text) {
        try {
            // Each byte is masked to 0..255 and printed as two hex digits, so -1 becomes "ff" and
            // the 16-byte digest gives 32 characters.
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(Charset.forName("UTF-8")));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            // Every Java platform must support MD5 and UTF-8, so any failure here is turned into
            // an unchecked exception.
            throw new IllegalStateException(e);
        }
    }

    /**
     * Work on the AdDownloader an event belongs to, run by dispatch on the main thread.
     */
    private interface Event {
        void run(AdDownloader downloader);
    }

    /**
     * Runs a service event on the main thread for the ad whose download it is.
     */
    private static void dispatch(String key, final Event event) {
        // A null key, or a key no started instance is registered under, drops the event silently.
        final AdDownloader downloader = key == null ? null : DOWNLOADERS.get(key);
        if (downloader == null) {
            return;
        }
        // Posted so listener calls always happen on the main thread, whichever thread the service
        // reports from.
        MainThread.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                event.run(downloader);
            }
        });
    }

    /**
     * The single callback every ServiceDownloader is created with, turning service events into
     * DownloadListener calls. Start, header, range, pause, cancel and remove events are not passed
     * on.
     */
    private static final TaskListenerCallback ROUTER = new TaskListenerCallback() {
        @Override
        public void onTaskStart(DownloadInfo info) {
        }

        @Override
        public void onHeadersReceived(DownloadInfo info, Map<String, List<String>> headers) {
        }

        @Override
        public void onRangeSupportChecked(DownloadInfo info, boolean supported) {
        }

        @Override
        public void onProgress(String url, long downloaded, long total, final int percent, float speed) {
            // The first argument is used as the download key for the lookup, and percent reaches
            // listeners unchanged.
            dispatch(url, new Event() {
                @Override
                public void run(AdDownloader downloader) {
                    for (DownloadListener listener : downloader.listeners) {
                        listener.onDownloading(downloader.downloadUrl, percent);
                    }
                }
            });
        }

        @Override
        public void onTaskPaused(DownloadInfo info) {
        }

        @Override
        public void onTaskResumed(DownloadInfo info) {
            dispatch(info.getDownloadKey(), new Event() {
                @Override
                public void run(AdDownloader downloader) {
                    for (DownloadListener listener : downloader.listeners) {
                        listener.onWaitingInQueue(downloader.downloadUrl);
                    }
                }
            });
        }

        @Override
        public void onTaskCompleted(final DownloadInfo info) {
            dispatch(info.getDownloadKey(), new Event() {
                @Override
                public void run(final AdDownloader downloader) {
                    for (DownloadListener listener : downloader.listeners) {
                        listener.onSuccess(downloader.downloadUrl);
                    }
                    // The install goes back to BACKGROUND because it may copy the file. It is
                    // queued only after onSuccess has reached every listener.
                    BACKGROUND.execute(new Runnable() {
                        @Override
                        public void run() {
                            downloader.install(info.getFilePath());
                        }
                    });
                }
            });
        }

        @Override
        public void onTaskFailed(final DownloadInfo info) {
            dispatch(info.getDownloadKey(), new Event() {
                @Override
                public void run(AdDownloader downloader) {
                    for (DownloadListener listener : downloader.listeners) {
                        // The service's error code is passed through unchanged, together with the
                        // ad's url.
                        listener.onFailure(downloader.downloadUrl, info.getErrorCode());
                    }
                }
            });
        }

        @Override
        public void onTaskCancelled(DownloadInfo info) {
        }

        @Override
        public void onTaskRemoved(DownloadInfo info) {
        }
    };
}
