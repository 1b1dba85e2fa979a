/*
 * Process-wide singleton map from download key to record, so every caller that looks up a key gets
 * the same DownloadRecord instance.
 */
package com.bririra.mob.ssp.download.data;

import com.bririra.mob.ssp.download.data.model.DownloadRecord;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The records of this process, kept in memory by download key.
 */
public class DownloadManager {

    private static final DownloadManager INSTANCE = new DownloadManager();

    private final Map<String, DownloadRecord> records = new ConcurrentHashMap<String, DownloadRecord>();

    public static DownloadManager getInstance() {
        return INSTANCE;
    }

    public void addRecord(DownloadRecord record) {
        // Adding a record whose key is already present replaces the earlier record.
        records.put(record.getDownloadKey(), record);
    }

    public DownloadRecord getRecord(String downloadKey) {
        return records.get(downloadKey);
    }
}
