/*
 * Parcelable copy of a DownloadConfig's directory and mobile-data flag, made by from and sent
 * across processes. DownloadScheduler.download uses it only when it has to create a record that
 * does not exist yet. The private constructor leaves from and CREATOR as the only ways to get an
 * instance.
 */
package com.bririra.mob.ssp.download.core;

import android.os.Parcel;
import android.os.Parcelable;

import com.bririra.mob.ssp.download.DownloadConfig;

/**
 * The part of a DownloadConfig that the service needs for new records.
 */
public class DownloadProxyConfig implements Parcelable {

    private final String downloadDir;
    private final boolean mobileDataAllowed;

    private DownloadProxyConfig(String downloadDir, boolean mobileDataAllowed) {
        this.downloadDir = downloadDir;
        this.mobileDataAllowed = mobileDataAllowed;
    }

    public static DownloadProxyConfig from(DownloadConfig config) {
        return new DownloadProxyConfig(config.getDownloadDir(), config.isMobileDataAllowed());
    }

    public String getDownloadDir() {
        return downloadDir;
    }

    public boolean isMobileDataAllowed() {
        return mobileDataAllowed;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(downloadDir);
        // The flag is written as 1 or 0, and createFromParcel treats only 1 as true.
        dest.writeInt(mobileDataAllowed ? 1 : 0);
    }

    public static final Creator<DownloadProxyConfig> CREATOR = new Creator<DownloadProxyConfig>() {
        @Override
        public DownloadProxyConfig createFromParcel(Parcel in) {
            // Reads follow the write order: the string first, then the int flag.
            return new DownloadProxyConfig(in.readString(), in.readInt() == 1);
        }

        @Override
        public DownloadProxyConfig[] newArray(int size) {
            return new DownloadProxyConfig[size];
        }
    };
}
