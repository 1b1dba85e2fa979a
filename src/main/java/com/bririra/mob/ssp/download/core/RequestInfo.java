/*
 * Immutable key and url pair that a client sends to the service, Parcelable for that trip. The two
 * strings are written and read in the same order, key then url; PendingRequest copies both fields
 * out of it.
 */
package com.bririra.mob.ssp.download.core;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A download request: the key names the file and the task, url is what is fetched.
 */
public class RequestInfo implements Parcelable {

    public final String key;

    public final String url;

    public RequestInfo(String key, String url) {
        this.key = key;
        this.url = url;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(key);
        dest.writeString(url);
    }

    public static final Creator<RequestInfo> CREATOR = new Creator<RequestInfo>() {
        @Override
        public RequestInfo createFromParcel(Parcel in) {
            return new RequestInfo(in.readString(), in.readString());
        }

        @Override
        public RequestInfo[] newArray(int size) {
            return new RequestInfo[size];
        }
    };
}
