/*
 * Writes to the Android log under one fixed tag, prefixing each message with the caller's file,
 * line and method taken from the current stack trace. Only debug output checks the enabled switch;
 * error and warning always log.
 */
package com.bririra.mob.ads.log;

import android.util.Log;

import java.util.Locale;

public class LogUtil {

    /**
     * Public and mutable. Setting it to false silences only debug and debugWithError.
     */
    public static boolean enabled = true;

    private static final String TAG = "YLY_MOB_ADS_SDK";

    private static StackTraceElement getCallerElement() {
        final StackTraceElement[] stackTraceElements = Thread.currentThread().getStackTrace();
        // The caller is the first frame after this class's own frames, whichever public log method
        // it called and however many frames the runtime puts above them.
        int index = 0;
        while (!LogUtil.class.getName().equals(stackTraceElements[index].getClassName())) {
            index++;
        }
        while (LogUtil.class.getName().equals(stackTraceElements[index].getClassName())) {
            index++;
        }
        return stackTraceElements[index];
    }

    private static String formatLog(StackTraceElement ste, String message) {
        final String className = ste.getClassName();
        String simpleName = className.substring(className.lastIndexOf(".") + 1);
        String fileName = simpleName;
        if (simpleName.contains("$")) {
            fileName = simpleName.split("\\$")[0];
        }
        final String fileAndLineNum = String.format(Locale.getDefault(), "(%s:%d)", fileName + ".java", ste.getLineNumber());
        final String location = fileAndLineNum + "#" + ste.getMethodName();
        return "[ " + location + " ]" + ":" + message;
    }

    public static void debug(String des) {
        // Delegating adds one more LogUtil frame, which getCallerElement skips, so the reported
        // location is still the outside caller.
        debugWithError(des, null);
    }

    public static void debugWithError(String des, Throwable throwable) {
        if (!enabled) {
            return;
        }
        Log.d(TAG, formatLog(getCallerElement(), des), throwable);
    }

    public static void error(String des) {
        Log.e(TAG, formatLog(getCallerElement(), des));
    }

    public static void warnWithError(String des, Throwable throwable) {
        Log.w(TAG, formatLog(getCallerElement(), des), throwable);
    }

}
