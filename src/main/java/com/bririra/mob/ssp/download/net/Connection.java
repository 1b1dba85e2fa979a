/*
 * A request handle: enqueue starts the request, and cancel asks it to stop.
 */
package com.bririra.mob.ssp.download.net;

/**
 * A request that runs asynchronously and hands its result to a {@link SegmentResult}.
 */
public interface Connection {

    void enqueue(SegmentResult result);

    void cancel();

    boolean isCancelled();
}
