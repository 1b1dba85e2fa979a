/*
 * Finds the running Application by reflection on ActivityThread.currentApplication and caches it
 * in a static field. getTargetSdkVersion reads the target SDK from that Application. Without it,
 * the method asks the PackageManager, and if that throws it falls back to the device's own SDK
 * level.
 */
package com.bririra.mob.ads.log;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.bririra.mob.ads.log.reflect.ClassLoaderHelper;

public class PackageUtil {

    /**
     * Set on the first lookup. A null result is stored as null, so the next call tries the
     * reflection again.
     */
    private static Application application;

    public static int getTargetSdkVersion(Context context) {
        // 获取不到 application 时通过 PackageManager 读取，失败则返回系统版本
        Application application = getApplication();
        if (application != null) {
            return application.getApplicationInfo().targetSdkVersion;
        }
        // Starts as the device SDK level, which is kept if the PackageManager lookup throws.
        int version = Build.VERSION.SDK_INT;
        try {
            Log.d("PackageUtil", "getTargetSdkVersion: packageName = " + context.getPackageName());
            version = context.getPackageManager().getApplicationInfo(context.getPackageName(), 0).targetSdkVersion;
        } catch (Exception e) {
            Log.d("PackageUtil", "get target sdk version failed: ", e);
        }
        Log.d("PackageUtil", "getTargetSdkVersion: version = " + version);
        return version;
    }

    public static Application getApplication() {
        if (application != null) {
            return application;
        }

        application = (Application) ClassLoaderHelper.forName("android.app.ActivityThread")
                .method("currentApplication", Application.class)
                .call(null);
        return application;
    }
}
