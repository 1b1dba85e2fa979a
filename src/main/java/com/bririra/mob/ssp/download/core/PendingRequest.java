/*
 * Copies the key and url out of a RequestInfo at construction, so the request itself need not be
 * kept, and stores the listener alongside them.
 */
package com.bririra.mob.ssp.download.core;

import com.bririra.mob.ssp.download.DownloadRequestListener;

/**
 * A call kept for replay after the service reconnects; type 0 start, 1 cancel, 2 pause.
 */
class PendingRequest {

    final int type;
    final String key;
    final String url;
    final DownloadRequestListener listener;

    PendingRequest(int type, RequestInfo request, DownloadRequestListener listener) {
        this.type = type;
        this.key = request.key;
        this.url = request.url;
        this.listener = listener;
    }
}
