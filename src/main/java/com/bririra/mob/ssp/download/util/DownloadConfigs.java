/*
 * Static helpers that derive file locations from a record and apply a response's headers to it.
 */
package com.bririra.mob.ssp.download.util;

import com.bririra.mob.ssp.download.data.model.DownloadRecord;
import com.bririra.mob.ssp.download.net.Response;

import java.io.File;
import java.net.HttpURLConnection;

/**
 * Where a record's files are: the download at {@code <dir>/<downloadKey>}, the segment positions
 * beside it with the suffix ".pos".
 */
public class DownloadConfigs {

    public static String getFilePath(DownloadRecord record) {
        return record.getDirectory() + File.separator + record.getDownloadKey();
    }

    public static long getFileLength(String path) {
        // File.length gives 0 for a missing file.
        return new File(path).length();
    }

    public static void ensureDirectory(String dir) {
        new File(dir).mkdirs();
    }

    public static String getPositionsPath(String filePath) {
        return filePath + ".pos";
    }

    public static void fillRecord(Response response, DownloadRecord record) {
        // The download is resumable when the server answered 206 Partial Content or sent
        // Accept-Ranges: bytes; the header value is compared ignoring case.
        record.setResumable(response.getResponseCode() == HttpURLConnection.HTTP_PARTIAL || "bytes".equalsIgnoreCase(response.getHeader("Accept-Ranges")));
    }

    /**
     * Drops the file and the saved positions, so that the next run starts fresh.
     */
    public static void resetDownload(DownloadRecord record) {
        String path = getFilePath(record);
        new File(path).delete();
        new File(getPositionsPath(path)).delete();
        // The in-memory counters are reset too, so the record matches the emptied disk.
        record.setDownloadedLength(0);
        record.setSegmentCount(0);
    }
}
