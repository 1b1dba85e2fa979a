/*
 * Thin logging facade that forwards debug messages, and warnings with their throwable, to LogUtil.
 */
package com.bririra.mob.ssp.download.util;

import com.bririra.mob.ads.log.LogUtil;

public class DownloadLog {

    public static void log(String msg) {
        LogUtil.debug(msg);
    }

    public static void error(String msg, Throwable t) {
        LogUtil.warnWithError(msg, t);
    }
}
