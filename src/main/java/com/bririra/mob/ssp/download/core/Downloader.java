/*
 * Contract for writing a response body to disk, with callbacks for completion, progress in
 * increments, a length mismatch and errors. RangeWorker's WriterCallback is one implementation of
 * Callback.
 */
package com.bririra.mob.ssp.download.core;

import com.bririra.mob.ssp.download.net.Response;

/**
 * Writes a response body to a file.
 */
interface Downloader {

    void download(Response response, Callback callback);

    void cancel();

    interface Callback {

        void onComplete();

        /**
         * progress is the bytes written since the last call.
         */
        void onProgress(long progress);

        void onLengthMismatch(long downloaded, long totalLength);

        void onError(Exception e);
    }
}
