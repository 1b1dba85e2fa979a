/*
 * Runs one GET on a pool thread. enqueue opens the connection, sets the headers and waits for the
 * status line inside Response, then hands either the Response or the exception to the
 * SegmentResult. cancel sets a flag that both paths check, so a request cancelled before delivery
 * gets no callback. cancel also disconnects any open connection on another pool thread.
 */
package com.bririra.mob.ssp.download.net;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * One HTTP GET with a Range header, run on the pool's threads.
 */
class HttpConnection implements Connection {

    private final DownloadPool pool;
    private final String name;
    private final String url;
    private final long start;
    private final long end;

    private volatile boolean cancelled;
    private volatile HttpURLConnection connection;

    HttpConnection(DownloadPool pool, String name, String url, long start, long end) {
        this.pool = pool;
        this.name = name;
        this.url = url;
        this.start = start;
        this.end = end;
    }

    @Override
    public void enqueue(final SegmentResult result) {
        pool.execute(new Runnable() {
            @Override
            public void run() {
                Response response;
                try {
                    connection = (HttpURLConnection) new URL(url).openConnection();
                    // Asks for an unencoded body, so the bytes read match the offsets in the Range
                    // header.
                    connection.setRequestProperty("Accept-Encoding", "identity");
                    if (start >= 0) {
                        // For example, start 100 and end 199 give "bytes=100-199", while end -1
                        // gives "bytes=100-", the rest of the file.
                        connection.setRequestProperty("Range", "bytes=" + start + "-" + (end >= 0 ? String.valueOf(end) : ""));
                    }
                    response = new Response(connection);
                } catch (Exception e) {
                    if (!cancelled) {
                        result.onError(HttpConnection.this, e);
                    }
                    return;
                }
                // A cancel that arrived while the request was being made closes the response here
                // instead of delivering it.
                if (cancelled) {
                    response.close();
                    return;
                }
                result.onResponse(HttpConnection.this, response);
            }
        });
    }

    @Override
    public void cancel() {
        cancelled = true;
        // The field is read once into a local because the pool thread writes it.
        final HttpURLConnection c = connection;
        if (c != null) {
            // disconnect can wait for a read in progress, so it runs off the caller's thread
            pool.execute(new Runnable() {
                @Override
                public void run() {
                    c.disconnect();
                }
            });
        }
    }

    /**
     * Stays false after the response was delivered, so that its reader can still close it.
     */
    @Override
    public boolean isCancelled() {
        return cancelled;
    }

    @Override
    public String toString() {
        return name;
    }
}
