/*
 * Fans each task event out to every listener in a map that the caller passes in and shares by
 * reference, so removals made here affect the caller too. Every method follows the same pattern.
 * It returns at once when there are no listeners and calls each listener in turn. On a
 * RemoteException it removes that entry through the iterator, but only if the listener no longer
 * reports itself running. Removing through the iterator keeps the loop valid while the map
 * shrinks. No locking is done here, so concurrent changes depend on the map the caller supplies.
 */
package com.bririra.mob.ssp.download.core;

import android.os.RemoteException;

import com.bririra.mob.ssp.download.DownloadInfo;
import com.bririra.mob.ssp.download.TaskListener;
import com.bririra.mob.ssp.download.TaskListenerCallback;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 监听分发器
 * 将回调分发给所有注册的监听器
 */
public class ListenerDispatcher implements TaskListenerCallback {

    /**
     * Keyed by an integer chosen by the caller; an entry removed here disappears for every holder
     * of the map.
     */
    private final Map<Integer, TaskListener> listeners;

    public ListenerDispatcher(Map<Integer, TaskListener> listeners) {
        this.listeners = listeners;
    }

    /**
     * Liveness probe used after a failed delivery. Any exception, including another
     * RemoteException, counts as not running.
     */
    private boolean isListenerAlive(TaskListener listener) {
        try {
            return listener.isRunning();
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Delivers the start event with the same DownloadInfo to every listener.
     */
    @Override
    public void onTaskStart(DownloadInfo info) {
        if (listeners.isEmpty()) return;

        Iterator<Map.Entry<Integer, TaskListener>> iterator = listeners.entrySet().iterator();
        Map.Entry<Integer, TaskListener> entry;

        while (iterator.hasNext()) {
            entry = iterator.next();
            TaskListener listener = entry.getValue();

            try {
                listener.onTaskStart(info);
            } catch (RemoteException e) {
                // A failed delivery removes the listener only if the probe also fails. A listener
                // that throws but still reports running keeps its entry and just misses this
                // event.
                if (!isListenerAlive(listener)) {
                    iterator.remove();
                }
            }
        }
    }

    /**
     * Every listener gets the same headers map instance.
     */
    @Override
    public void onHeadersReceived(DownloadInfo info, Map<String, List<String>> headers) {
        if (listeners.isEmpty()) return;

        Iterator<Map.Entry<Integer, TaskListener>> iterator = listeners.entrySet().iterator();
        Map.Entry<Integer, TaskListener> entry;

        while (iterator.hasNext()) {
            entry = iterator.next();
            TaskListener listener = entry.getValue();

            try {
                listener.onHeadersReceived(info, headers);
            } catch (RemoteException e) {
                if (!isListenerAlive(listener)) {
                    iterator.remove();
                }
            }
        }
    }

    /**
     * Forwards the range-support result as given, with no check made here.
     */
    @Override
    public void onRangeSupportChecked(DownloadInfo info, boolean supported) {
        if (listeners.isEmpty()) return;

        Iterator<Map.Entry<Integer, TaskListener>> iterator = listeners.entrySet().iterator();
        Map.Entry<Integer, TaskListener> entry;

        while (iterator.hasNext()) {
            entry = iterator.next();
            TaskListener listener = entry.getValue();

            try {
                listener.onRangeSupportChecked(info, supported);
            } catch (RemoteException e) {
                if (!isListenerAlive(listener)) {
                    iterator.remove();
                }
            }
        }
    }

    /**
     * Takes raw values instead of a DownloadInfo and forwards them unchanged. It is likely called
     * often, so the empty-map early return avoids needless iteration.
     */
    @Override
    public void onProgress(String url, long downloaded, long total, int percent, float speed) {
        if (listeners.isEmpty()) return;
        
        Iterator<Map.Entry<Integer, TaskListener>> iterator = listeners.entrySet().iterator();
        Map.Entry<Integer, TaskListener> entry;
        
        while (iterator.hasNext()) {
            entry = iterator.next();
            TaskListener listener = entry.getValue();
            
            try {
                listener.onProgress(url, downloaded, total, percent, speed);
            } catch (RemoteException e) {
                if (!isListenerAlive(listener)) {
                    iterator.remove();
                }
            }
        }
    }

    /**
     * Same delivery and pruning rule, applied to the pause event.
     */
    @Override
    public void onTaskPaused(DownloadInfo info) {
        if (listeners.isEmpty()) return;

        Iterator<Map.Entry<Integer, TaskListener>> iterator = listeners.entrySet().iterator();
        Map.Entry<Integer, TaskListener> entry;

        while (iterator.hasNext()) {
            entry = iterator.next();
            TaskListener listener = entry.getValue();

            try {
                listener.onTaskPaused(info);
            } catch (RemoteException e) {
                if (!isListenerAlive(listener)) {
                    iterator.remove();
                }
            }
        }
    }

    /**
     * Same delivery and pruning rule, applied to the resume event.
     */
    @Override
    public void onTaskResumed(DownloadInfo info) {
        if (listeners.isEmpty()) return;

        Iterator<Map.Entry<Integer, TaskListener>> iterator = listeners.entrySet().iterator();
        Map.Entry<Integer, TaskListener> entry;

        while (iterator.hasNext()) {
            entry = iterator.next();
            TaskListener listener = entry.getValue();

            try {
                listener.onTaskResumed(info);
            } catch (RemoteException e) {
                if (!isListenerAlive(listener)) {
                    iterator.remove();
                }
            }
        }
    }

    /**
     * Same delivery and pruning rule, applied to the completion event.
     */
    @Override
    public void onTaskCompleted(DownloadInfo info) {
        if (listeners.isEmpty()) return;
        
        Iterator<Map.Entry<Integer, TaskListener>> iterator = listeners.entrySet().iterator();
        Map.Entry<Integer, TaskListener> entry;
        
        while (iterator.hasNext()) {
            entry = iterator.next();
            TaskListener listener = entry.getValue();
            
            try {
                listener.onTaskCompleted(info);
            } catch (RemoteException e) {
                if (!isListenerAlive(listener)) {
                    iterator.remove();
                }
            }
        }
    }

    /**
     * The failure event follows the same rule, so a dead listener is pruned here too.
     */
    @Override
    public void onTaskFailed(DownloadInfo info) {
        if (listeners.isEmpty()) return;
        
        Iterator<Map.Entry<Integer, TaskListener>> iterator = listeners.entrySet().iterator();
        Map.Entry<Integer, TaskListener> entry;
        
        while (iterator.hasNext()) {
            entry = iterator.next();
            TaskListener listener = entry.getValue();
            
            try {
                listener.onTaskFailed(info);
            } catch (RemoteException e) {
                if (!isListenerAlive(listener)) {
                    iterator.remove();
                }
            }
        }
    }

    /**
     * Same delivery and pruning rule, applied to the cancel event.
     */
    @Override
    public void onTaskCancelled(DownloadInfo info) {
        if (listeners.isEmpty()) return;

        Iterator<Map.Entry<Integer, TaskListener>> iterator = listeners.entrySet().iterator();
        Map.Entry<Integer, TaskListener> entry;

        while (iterator.hasNext()) {
            entry = iterator.next();
            TaskListener listener = entry.getValue();

            try {
                listener.onTaskCancelled(info);
            } catch (RemoteException e) {
                if (!isListenerAlive(listener)) {
                    iterator.remove();
                }
            }
        }
    }

    /**
     * Removal of the task is still dispatched through the full loop; the listener map itself is
     * not cleared.
     */
    @Override
    public void onTaskRemoved(DownloadInfo info) {
        if (listeners.isEmpty()) return;

        Iterator<Map.Entry<Integer, TaskListener>> iterator = listeners.entrySet().iterator();
        Map.Entry<Integer, TaskListener> entry;

        while (iterator.hasNext()) {
            entry = iterator.next();
            TaskListener listener = entry.getValue();

            try {
                listener.onTaskRemoved(info);
            } catch (RemoteException e) {
                if (!isListenerAlive(listener)) {
                    iterator.remove();
                }
            }
        }
    }
}
