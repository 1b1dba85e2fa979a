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

    @Override
    public void attachRanges(SegmentResult result) {
        SegmentedDownloader downloadTask = (SegmentedDownloader) result;
        downloadTask.initSegments(ranges);
        Iterator<Map.Entry<String, Connection>> iterator = tasks.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, Connection> entry = iterator.next();
            String taskName = entry.getKey();
            SegmentResult segmentResult = downloadTask.getSegmentTask(taskName);
            Connection subTaskGroup = entry.getValue();
            subTaskGroup.attachRanges(segmentResult);
        }
    }

    boolean isEmpty() {
        return tasks == null || tasks.isEmpty();
    }

    @Override
    public void pauseAll() {
        Connection connection;
        Iterator<Connection> tasks = this.tasks.values().iterator();
        while (tasks.hasNext()) {
            connection = tasks.next();
            if (!connection.allCompleted()) {
                connection.pauseAll();
            }
        }
    }

    @Override
    public boolean allCompleted() {
        Iterator<Connection> iterator = tasks.values().iterator();
        while (iterator.hasNext()) {
            Connection subTaskGroup = iterator.next();
            if (!subTaskGroup.allCompleted()) {
                return false;
            }
        }
        return true;
    }
}
