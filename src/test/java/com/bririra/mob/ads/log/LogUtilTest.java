/*
 * Checks, under Robolectric's log shadow, that each of LogUtil's four log methods writes one entry
 * to its tag once enabled, and that every entry starts with the calling file, line and method.
 */
package com.bririra.mob.ads.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LogUtilTest {

    @Test
    public void everyLogMethodNamesTheLineThatCalledIt() {
        // Logging is switched on by a static flag, so the assertions below only hold with it set
        // to true.
        LogUtil.enabled = true;
        LogUtil.error("e");
        LogUtil.warnWithError("w", null);
        LogUtil.debugWithError("dw", null);
        LogUtil.debug("d");
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("YLY_MOB_ADS_SDK");
        assertEquals(4, logs.size());
        for (ShadowLog.LogItem item : logs) {
            // The pattern expects a prefix such as "[
            // (LogUtilTest.java:20)#everyLogMethodNamesTheLineThatCalledIt ]:" and then the
            // message text, so each call site is named in the entry.
            assertTrue(item.msg, item.msg.matches("\\[ \\(LogUtilTest\\.java:\\d+\\)#everyLogMethodNamesTheLineThatCalledIt ]:.*"));
        }
    }
}
