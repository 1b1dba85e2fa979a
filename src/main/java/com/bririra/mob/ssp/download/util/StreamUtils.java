/*
 * Closes each non-null argument and ignores any exception, so every argument gets its turn.
 */
package com.bririra.mob.ssp.download.util;

import java.io.Closeable;

public class StreamUtils {

    public static void closeQuietly(Closeable... closeables) {
        for (Closeable closeable : closeables) {
            if (closeable == null) {
                continue;
            }
            try {
                closeable.close();
            } catch (Exception e) {
                // nothing to do
            }
        }
    }
}
