/*
 * Base for the objects that handle a download connection's result. Both result callbacks do
 * nothing by default, and each subclass must supply cancel so that ScheduledTask can stop
 * whichever worker it holds.
 */
package com.bririra.mob.ssp.download.core;

import com.bririra.mob.ssp.download.net.Connection;
import com.bririra.mob.ssp.download.net.Response;
import com.bririra.mob.ssp.download.net.SegmentResult;

/**
 * Does the work of a download once a connection answers; cancel stops it.
 */
abstract class DownloadWorker implements SegmentResult {

    abstract void cancel();

    @Override
    public void onResponse(Connection connection, Response response) {
    }

    @Override
    public void onError(Connection connection, Exception e) {
    }
}
