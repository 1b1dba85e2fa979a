/*
 * Callbacks a download worker reports through to its task: the received headers, progress in
 * bytes, failures with an error code, and completion.
 */
package com.bririra.mob.ssp.download.core;

import java.util.List;
import java.util.Map;

/**
 * What a worker reports to its task. onProgress gets the bytes downloaded so far.
 */
interface WorkerCallback {

    void onHeadersReceived(Map<String, List<String>> headers);

    void onProgress(long downloaded);

    void onFailureWithFlag(int error, boolean flag);

    void onFailed(int error);

    void onCompleted();
}
