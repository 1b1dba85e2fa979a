/*
 * Stand-in for the host runtime's error logger (not served by Maven Central): logs the stack trace.
 */
package com.compat.runtime.support.error.trace.util;

import android.util.Log;

public final class ErrorLogger {

    public static void log(Throwable throwable) {
        Log.e("ErrorLogger", Log.getStackTraceString(throwable));
    }
}
