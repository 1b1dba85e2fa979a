/*
 * Appends a response body to the file in 8192-byte reads, reports each chunk to the callback and
 * keeps a byte count that starts from the count given at construction. Buffered data is flushed
 * only once more than 65536 bytes and more than 2000 ms have passed since the last flush. After
 * the loop one outcome is reported, checked in order: nothing if cancelled, then the error, then a
 * length mismatch, then completion.
 */
package com.bririra.mob.ssp.download.core;

import android.os.SystemClock;

import com.bririra.mob.ssp.download.net.Response;
import com.bririra.mob.ssp.download.util.StreamUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 将响应内容追加写入文件
 */
class FileStreamWriter implements Downloader {

    private String filePath;
    private long downloadedBytes;
    private final long totalLength;
    private volatile boolean cancelled;

    /**
     * Both marks start at zero, so the first byte check counts from zero rather than from the
     * starting count.
     */
    private volatile long lastFlushTime;
    private volatile long lastFlushedBytes;

    FileStreamWriter(String filePath, long downloadedBytes, long totalLength) {
        this.filePath = filePath;
        this.downloadedBytes = downloadedBytes;
        this.totalLength = totalLength;
    }

    /**
     * 刷新输出流，并记录刷新时的位置与时刻
     */
    private void flushAndMark(BufferedOutputStream output) throws IOException {
        output.flush();
        // 处理刷新逻辑
        lastFlushedBytes = downloadedBytes;
        lastFlushTime = SystemClock.elapsedRealtime();
    }

    private boolean shouldFlush() {
        long byteSinceLast = downloadedBytes - lastFlushedBytes;
        long timeSinceLast = SystemClock.elapsedRealtime() - lastFlushTime;
        // Both limits must be passed: 100000 new bytes after only 1500 ms do not flush.
        return byteSinceLast > 65536L && timeSinceLast > 2000L;
    }

    @Override
    public void cancel() {
        cancelled = true;
    }

    @Override
    public void download(Response response, Callback callback) {
        // A cancel issued before this call is cleared here and has no effect.
        cancelled = false;
        // 流
        BufferedInputStream ips = null;
        BufferedOutputStream ops = null;
        // 结果
        Exception error = null;
        try {
            // 字节缓冲区
            ips = new BufferedInputStream(response.getInputStream());
            // 写入文件流
            ops = new BufferedOutputStream(new FileOutputStream(filePath, true));
            // 计算下载长度
            byte[] buffer = new byte[8192];
            int readBytes;
            while ((readBytes = ips.read(buffer)) != -1) {
                ops.write(buffer, 0, readBytes);
                downloadedBytes += readBytes;
                // 计算下载进度
                callback.onProgress(readBytes);
                // 如果满足 byteSinceLast && timeSinceLast 则刷新
                if (shouldFlush()) {
                    flushAndMark(ops);
                }
                // Checked after the write and the progress report, so the chunk just read is
                // already in the file and counted.
                if (cancelled) {
                    break;
                }
            }
            // Closed here, so a failure to write the last buffered bytes is reported as an error.
            ops.close();
        } catch (Exception e) {
            error = e;
        }
        // Closes the streams and the response on every path, including when ops was already closed
        // above.
        StreamUtils.closeQuietly(ops, ips, response);
        if (cancelled) {return;}
        if (error != null) {
            callback.onError(error);
            return;
        }
        // A total of zero or less skips the check; with 1000 bytes at start and 4000 read, a total
        // of 5000 completes while 4800 reports a mismatch.
        if (downloadedBytes != totalLength && totalLength > 0) {
            callback.onLengthMismatch(downloadedBytes, totalLength);
            return;
        }
        callback.onComplete();
    }
}
