/*
 * Bundles the per-range connections of one download so they can be enqueued and cancelled as a
 * single Connection.
 */
package com.bririra.mob.ssp.download.core;

import com.bririra.mob.ssp.download.net.Connection;
import com.bririra.mob.ssp.download.net.SegmentResult;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 子任务组
 */
class SubTaskGroup implements Connection {

    private Map<String, Connection> tasks;
    private List<DownloadRange> ranges;

    SubTaskGroup(Map<String, Connection> tasks, List<DownloadRange> ranges) {
        this.tasks = tasks;
        this.ranges = ranges;
    }

    /**
     * Requires a SegmentedDownloader; any other result type fails the cast. Ranges are registered
     * before any connection is enqueued, so each "key-index" name finds its segment task.
     */
    @Override
    public void enqueue(SegmentResult result) {
        SegmentedDownloader downloader = (SegmentedDownloader) result;
        downloader.initSegments(ranges);
        Iterator<Map.Entry<String, Connection>> iterator = tasks.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, Connection> entry = iterator.next();
            entry.getValue().enqueue(downloader.getSegmentTask(entry.getKey()));
        }
    }

    /**
     * A null or empty map means every range was already fully downloaded.
     */
    boolean isEmpty() {
        return tasks == null || tasks.isEmpty();
    }

    @Override
    public void cancel() {
        Connection connection;
        Iterator<Connection> tasks = this.tasks.values().iterator();
        while (tasks.hasNext()) {
            connection = tasks.next();
            if (!connection.isCancelled()) {
                connection.cancel();
            }
        }
    }

    /**
     * True only when every connection is cancelled; an empty map also reports true.
     */
    @Override
    public boolean isCancelled() {
        Iterator<Connection> iterator = tasks.values().iterator();
        while (iterator.hasNext()) {
            if (!iterator.next().isCancelled()) {
                return false;
            }
        }
        return true;
    }
}
