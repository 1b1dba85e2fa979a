/*
 * Factory and executor for connections: each HttpConnection it creates runs both its request and
 * its disconnect on this one pool.
 */
package com.bririra.mob.ssp.download.net;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Creates connections and runs them on an unbounded pool: each segment blocks its thread while it
 * downloads, and retries sleep there.
 */
public class DownloadPool {

    /**
     * A cached pool starts a new thread when no idle one is free and reuses idle threads.
     */
    private final ExecutorService executor = Executors.newCachedThreadPool();

    /**
     * name only tags the connection; start and end are byte offsets, a negative one means none.
     */
    public Connection createConnection(String name, String url, long start, long end) {
        return new HttpConnection(this, name, url, start, end);
    }

    void execute(Runnable runnable) {
        executor.execute(runnable);
    }
}
