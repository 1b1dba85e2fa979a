package com.bririra.mob.ssp.download.data.model;

import com.bririra.mob.ssp.download.DownloadInfo;
import com.bririra.mob.ssp.download.util.DownloadConfigs;

/**
 * The state of one download, shared by its task, its workers and the record store.
 */
public class DownloadRecord {

    private final String downloadKey;
    private final String url;
    private final String directory;
    private final boolean mobileDataAllowed;

    /**
     * Volatile, so a write from a worker thread is seen by readers on other threads without
     * locking. A single read or write of a volatile long is atomic, but a read-modify-write is
     * not.
     */
    private volatile long totalLength;
    private volatile long downloadedLength;
    /**
     * DownloadConfigs.resetDownload resets this to 0 along with downloadedLength.
     */
    private int segmentCount;
    private volatile int status;
    private int responseCode;
    private int errorCode;
    /**
     * Starts true, and DownloadConfigs.fillRecord overwrites it from a response.
     */
    private boolean resumable = true;
    private int rangeState;
    private String contentMd5;
    private String contentType;
    private String eTag;
    private String lastModified;

    public DownloadRecord(String downloadKey, String url, String directory, boolean mobileDataAllowed) {
        this.downloadKey = downloadKey;
        this.url = url;
        this.directory = directory;
        this.mobileDataAllowed = mobileDataAllowed;
    }

    public String getDownloadKey() {
        return downloadKey;
    }

    public String getUrl() {
        return url;
    }

    public String getDirectory() {
        return directory;
    }

    public boolean isMobileDataAllowed() {
        return mobileDataAllowed;
    }

    public long getTotalLength() {
        return totalLength;
    }

    public void setTotalLength(long totalLength) {
        this.totalLength = totalLength;
    }

    public long getDownloadedLength() {
        return downloadedLength;
    }

    public void setDownloadedLength(long downloadedLength) {
        this.downloadedLength = downloadedLength;
    }

    public int getSegmentCount() {
        return segmentCount;
    }

    public void setSegmentCount(int segmentCount) {
        this.segmentCount = segmentCount;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setResponseCode(int responseCode) {
        this.responseCode = responseCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public boolean isResumable() {
        return resumable;
    }

    public void setResumable(boolean resumable) {
        this.resumable = resumable;
    }

    /**
     * No writer: every record may be split into ranges.
     */
    public boolean isRanged() {
        return true;
    }

    /**
     * 1 once a single stream (RangeWorker) took the download over.
     */
    public int getRangeState() {
        return rangeState;
    }

    public void setRangeState(int rangeState) {
        this.rangeState = rangeState;
    }

    /**
     * -1: to the end of the file.
     */
    public long getEndOffset() {
        return -1;
    }

    public int getPriority() {
        return 0;
    }

    public int getRetryCount() {
        return 0;
    }

    public void setContentMd5(String contentMd5) {
        this.contentMd5 = contentMd5;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public void setETag(String eTag) {
        this.eTag = eTag;
    }

    public void setLastModified(String lastModified) {
        this.lastModified = lastModified;
    }

    public DownloadInfo toDownloadInfo() {
        // The path comes from DownloadConfigs, so it is <directory>/<downloadKey>.
        return new DownloadInfo(downloadKey, url, DownloadConfigs.getFilePath(this), status, errorCode);
    }
}
