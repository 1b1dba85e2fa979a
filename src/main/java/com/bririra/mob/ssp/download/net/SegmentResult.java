/*
 * HttpConnection calls at most one of these per request, on a pool thread.
 */
package com.bririra.mob.ssp.download.net;

/**
 * Receives the outcome of a connection: its response, or the exception that stopped it.
 */
public interface SegmentResult {

    void onResponse(Connection connection, Response response);

    void onError(Connection connection, Exception e);
}
