package com.bririra.mob.ssp.download.util;

import com.bririra.mob.ssp.download.data.model.DownloadRecord;
import com.bririra.mob.ssp.download.net.Response;

import java.io.File;

/**
 * Where a record's files are: the download at {@code <dir>/<downloadKey>}, the segment positions
 * beside it with the suffix ".pos".
 */
public class DownloadConfigs {

    public static String getFilePath(DownloadRecord record) {
        return record.getDirectory() + File.separator + record.getDownloadKey();
    }

    public static long getFileLength(String path) {
        return new File(path).length();
    }

    public static void ensureDirectory(String dir) {
        new File(dir).mkdirs();
    }

    public static String getBaseUrl(DownloadRecord record) {
        return getFilePath(record);
    }

    public static String buildSegmentUrl(String baseUrl) {
        return baseUrl + ".pos";
    }

    public static void fillRecord(Response response, DownloadRecord record) {
        record.setResumable(response.getResponseCode() == 206 || "bytes".equalsIgnoreCase(response.getHeader("Accept-Ranges")));
    }

    /**
     * Drops the file and the saved positions, so that the next run starts fresh.
     */
    public static void prepareForResume(DownloadRecord record) {
        String path = getFilePath(record);
        new File(path).delete();
        new File(buildSegmentUrl(path)).delete();
        record.setDownloadedLength(0);
        record.setSegmentCount(0);
    }
}
