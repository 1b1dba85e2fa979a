/*
 * Runs the service's downloads in a limited number of slots. A request finds or creates its
 * DownloadRecord, and schedule either starts a ScheduledTask at once or puts it in a priority
 * queue. As each task's DownloadCallback, this object learns when a run ends, and finished frees
 * the slot and promotes waiting tasks. The public mutators and finished all lock this object, so
 * the running map and the waiting queue change under one lock. setConfig must run before download
 * creates a record, because config is read there.
 */
package com.bririra.mob.ssp.download.core;

import android.content.Context;

import com.bririra.mob.ssp.download.DownloadInfo;
import com.bririra.mob.ssp.download.DownloadRequestListener;
import com.bririra.mob.ssp.download.DownloadStatus;
import com.bririra.mob.ssp.download.TaskListenerCallback;
import com.bririra.mob.ssp.download.data.DownloadManager;
import com.bririra.mob.ssp.download.data.model.DownloadRecord;
import com.bririra.mob.ssp.download.net.DownloadPool;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.PriorityQueue;

/**
 * Runs the service's download tasks: up to maxRunning at once, the others wait in priority order
 * and start when a running one ends.
 */
public class DownloadScheduler implements DownloadCallback {

    private final Context context;
    private final TaskListenerCallback listener;
    private final DownloadPool pool = new DownloadPool();
    private final Map<String, ScheduledTask> running = new HashMap<String, ScheduledTask>();
    /**
     * Ordered by ScheduledTask.compareTo, so poll returns the task with the highest record
     * priority; contains and removal use equals, which compares only task ids.
     */
    private final PriorityQueue<ScheduledTask> waiting = new PriorityQueue<ScheduledTask>();
    private DownloadProxyConfig config;
    /**
     * Two slots until setConfig supplies a positive value.
     */
    private int maxRunning = 2;

    public DownloadScheduler(Context context, TaskListenerCallback listener) {
        this.context = context;
        this.listener = listener;
    }

    public synchronized void setConfig(DownloadProxyConfig config, int maxRunningTasks) {
        this.config = config;
        if (maxRunningTasks > 0) {
            maxRunning = maxRunningTasks;
        }
    }

    public synchronized void download(RequestInfo request, DownloadRequestListener l) {
        DownloadRecord record = DownloadManager.getInstance().getRecord(request.key);
        if (record == null) {
            // Only a new record takes the directory and mobile-data flag from config; an existing
            // record keeps the values it already has.
            record = new DownloadRecord(request.key, request.url, config.getDownloadDir(), config.isMobileDataAllowed());
            DownloadManager.getInstance().addRecord(record);
        }
        schedule(record, l);
    }

    public synchronized boolean start(String key, DownloadRequestListener l) {
        DownloadRecord record = DownloadManager.getInstance().getRecord(key);
        return record != null && schedule(record, l);
    }

    private boolean schedule(DownloadRecord record, DownloadRequestListener l) {
        String key = record.getDownloadKey();
        // A probe task built from the key alone is enough for contains, because equality is by
        // task id. A key that is already running or waiting reports true and is not scheduled
        // twice.
        if (running.containsKey(key) || waiting.contains(new ScheduledTask(key))) {
            return true;
        }
        if (running.size() < maxRunning) {
            ScheduledTask task = new ScheduledTask(context, pool, record, l, this, listener, DownloadStatus.statusRunning);
            running.put(key, task);
            // start returns false when the record already has retries. In that case the task's
            // retry notice calls finished from inside this call, which takes the key back out of
            // running, and no worker is started.
            boolean started = task.start();
            if (started) {
                task.startWorker();
            }
            return started;
        }
        // With every slot taken, the task is built with paused status, which gives it its own
        // handler thread, and it waits in the queue.
        ScheduledTask task = new ScheduledTask(context, pool, record, l, this, listener, DownloadStatus.statusPaused);
        waiting.add(task);
        task.markWaiting();
        return true;
    }

    public synchronized void cancel(String key) {
        ScheduledTask task = running.remove(key);
        if (task == null) {
            // PriorityQueue cannot remove by key, so the queue is walked and only the first task
            // with that id is removed.
            Iterator<ScheduledTask> iterator = waiting.iterator();
            while (iterator.hasNext()) {
                ScheduledTask t = iterator.next();
                if (t.getTaskId().equals(key)) {
                    iterator.remove();
                    task = t;
                    break;
                }
            }
        }
        if (task != null) {
            task.cancel();
        }
    }

    public synchronized boolean isDownloading(String key) {
        return running.containsKey(key) || waiting.contains(new ScheduledTask(key));
    }

    public DownloadInfo getInfo(String key) {
        DownloadRecord record = DownloadManager.getInstance().getRecord(key);
        return record == null ? null : record.toDownloadInfo();
    }

    private synchronized void finished(DownloadRecord record) {
        running.remove(record.getDownloadKey());
        DownloadManager.getInstance().addRecord(record);
        // Fills every free slot, not just the one that was released, so a raised limit is used up
        // here.
        while (running.size() < maxRunning && !waiting.isEmpty()) {
            ScheduledTask task = waiting.poll();
            running.put(task.getTaskId(), task);
            if (task.start()) {
                task.startWorker();
            }
        }
    }

    @Override
    public void onTaskStarted(DownloadRecord record) {
        // Start and waiting events only save the record; they leave the slots unchanged.
        DownloadManager.getInstance().addRecord(record);
    }

    @Override
    public void onTaskSuspended(DownloadRecord record) {
        DownloadManager.getInstance().addRecord(record);
    }

    @Override
    public void onTaskCompleted(DownloadRecord record) {
        // Completion, cancel, retry and stop all end a run, so each one frees its slot through
        // finished.
        finished(record);
    }

    @Override
    public void onTaskCancelled(DownloadRecord record) {
        finished(record);
    }

    @Override
    public void onTaskRetry(DownloadRecord record) {
        finished(record);
    }

    @Override
    public void onTaskStopped(DownloadRecord record) {
        finished(record);
    }

    /**
     * Headers, progress and range events need no change to scheduling.
     */
    @Override
    public void onTaskHeadersReceived(DownloadRecord record) {
    }

    @Override
    public void onTaskProgress(DownloadRecord record) {
    }

    @Override
    public void onTaskResumeSupported(DownloadRecord record) {
    }
}
