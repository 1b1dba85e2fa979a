/*
 * Checks that PackageUtil.getApplication returns the very Application instance that Robolectric
 * created for this test run.
 */
package com.bririra.mob.ads.log;

import static org.junit.Assert.assertSame;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PackageUtilTest {

    @Test
    public void getApplicationFindsTheRunningApplicationByReflection() {
        Application app = RuntimeEnvironment.getApplication();
        assertSame(app, PackageUtil.getApplication());
    }
}
