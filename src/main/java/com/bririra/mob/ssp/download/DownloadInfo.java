package com.bririra.mob.ssp.download;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A snapshot of a download record, passed across processes.
 */
public class DownloadInfo implements Parcelable {

    private final String downloadKey;
    private final String url;
    private final String filePath;
    private final int status;
    private final int errorCode;

    public DownloadInfo(String downloadKey, String url, String filePath, int status, int errorCode) {
        this.downloadKey = downloadKey;
        this.url = url;
        this.filePath = filePath;
        this.status = status;
        this.errorCode = errorCode;
    }

    public String getDownloadKey() {
        return downloadKey;
    }

    public String getUrl() {
        return url;
    }

    public String getFilePath() {
        return filePath;
    }

    public int getStatus() {
        return status;
    }

    public int getErrorCode() {
        return errorCode;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the read order in createFromParcel: three strings, then
        // status, then error code. Changing one side alone shifts every later field.
        dest.writeString(downloadKey);
        dest.writeString(url);
        dest.writeString(filePath);
        dest.writeInt(status);
        dest.writeInt(errorCode);
    }

    public static final Creator<DownloadInfo> CREATOR = new Creator<DownloadInfo>() {
        @Override
        public DownloadInfo createFromParcel(Parcel in) {
            // Java evaluates arguments left to right, so the reads run in the same order as the
            // constructor's parameters.
            return new DownloadInfo(in.readString(), in.readString(), in.readString(), in.readInt(), in.readInt());
        }

        @Override
        public DownloadInfo[] newArray(int size) {
            return new DownloadInfo[size];
        }
    };
}
