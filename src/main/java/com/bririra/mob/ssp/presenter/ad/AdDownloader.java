package com.bririra.mob.ssp.presenter.ad;

import android.content.Context;

import com.bririra.mob.ssp.base.DownloadListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Downloads and installs the app of a download ad (interaction type 1) and tells its listeners how
 * it goes.
 */
public class AdDownloader {
    private final Context appContext;
    private final String downloadUrl;
    private final String packageName;
    private final List<DownloadListener> listeners = new CopyOnWriteArrayList<>();

    public AdDownloader(Context appContext, String downloadUrl, String packageName) {
        this.appContext = appContext;
        this.downloadUrl = downloadUrl;
        this.packageName = packageName;
    }

    public void addListener(DownloadListener listener) {
        listeners.add(listener);
    }

    public void removeListener(DownloadListener listener) {
        listeners.remove(listener);
    }

    public void start() {
        // The download developer (area-download) fills this in.
    }
}
