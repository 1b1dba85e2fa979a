/*
 * Wraps an HttpURLConnection whose status is read at construction. The header getters read the
 * connection directly, and the body stream is opened on first use.
 */
package com.bririra.mob.ssp.download.net;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.List;
import java.util.Map;

/**
 * The answer of an {@link HttpConnection}; closing it closes the body and the connection.
 */
public class Response implements Closeable {

    private final HttpURLConnection connection;
    private final int responseCode;
    private InputStream inputStream;

    Response(HttpURLConnection connection) throws IOException {
        this.connection = connection;
        // getResponseCode sends the request and blocks until the status line arrives, so this
        // constructor does network I/O and may throw.
        this.responseCode = connection.getResponseCode();
    }

    public int getResponseCode() {
        return responseCode;
    }

    public boolean isSuccessful() {
        return responseCode >= 200 && responseCode < 300;
    }

    public long getContentLength() {
        return connection.getContentLengthLong();
    }

    public String getHeader(String name) {
        return connection.getHeaderField(name);
    }

    public Map<String, List<String>> getHeaders() {
        return connection.getHeaderFields();
    }

    /**
     * Synchronized with close, so the stream is opened only once and close sees it; later calls
     * return the same stream.
     */
    public synchronized InputStream getInputStream() throws IOException {
        if (inputStream == null) {
            inputStream = connection.getInputStream();
        }
        return inputStream;
    }

    @Override
    public synchronized void close() {
        try {
            if (inputStream != null) {
                inputStream.close();
            }
        } catch (IOException e) {
            // closing anyway
        }
        // This runs even if closing the body failed.
        connection.disconnect();
    }
}
