package com.bririra.mob.ads.log;

import android.util.Log;

import java.util.Locale;

public class LogUtil {

    /**
     * Gates debug output only; error and warn always log.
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

    private static String formatLog(StackTraceElement ste, String logNarr) {
        final String className = ste.getClassName();
        // Example: "com.x.Foo$1" gives simple name "Foo$1" and file name "Foo.java", since inner
        // and anonymous classes share the outer class's source file.
        String simpleName = className.substring(className.lastIndexOf(".") + 1);
        String fileName = simpleName;
        if (simpleName.contains("$")) {
            fileName = simpleName.split("\\$")[0];
        }
        final String fileAndLineNum = String.format(Locale.getDefault(), "(%s:%d)", fileName + ".java", ste.getLineNumber());
        final String location = fileAndLineNum + "#" + ste.getMethodName();
        return "[ " + location + " ]" + ":" + logNarr;
    }

    public static void debug(String des) {
        debugWithError(des, null);
    }

    public static void debugWithError(String des, Throwable throwable) {
        if (!enabled) {
            return;
        }
        final StackTraceElement ste = getCallerElement();
        String info = formatLog(ste, des);
        Log.d(TAG, info, throwable);
    }

    public static void error(String des) {
        final StackTraceElement ste = getCallerElement();
        String info = formatLog(ste, des);
        Log.e(TAG, info);
    }

    public static void warnWithError(String des, Throwable throwable) {
        final StackTraceElement ste = getCallerElement();
        String info = formatLog(ste, des);
        Log.w(TAG, info, throwable);
    }

}
