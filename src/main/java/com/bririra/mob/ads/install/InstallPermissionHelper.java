/*
 * Runs an action once the app may install packages, first sending the user to the system
 * unknown-sources screen when that permission is missing. Before opening the screen, it arms one
 * recheck. If an activity is tracked, the recheck is a one-shot start task; otherwise it is a
 * single check posted 10 seconds later. Either recheck runs the action only if the permission has
 * been granted by then, and otherwise drops it.
 */
package com.bririra.mob.ads.install;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import com.bririra.mob.ads.init.ActivityLifecycleManager;
import com.bririra.mob.ads.log.MainThread;

public class InstallPermissionHelper {
    @TargetApi(Build.VERSION_CODES.O)
    public static void runWhenInstallAllowed(final Context context, final Runnable runnable) {
        // The recheck is armed before startActivity, so the next activity start in this app finds
        // it already queued.
        if (needsInstallPermission(context)) {
            Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES);
            intent.setData(Uri.parse("package:" + context.getPackageName()));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (ActivityLifecycleManager.getInstance().hasActiveActivity()) {
                checkOnResume(context, runnable);
            } else {
                checkWithDelay(context, runnable);
            }
            context.startActivity(intent);
        } else {
            runnable.run();
        }
    }

    public static boolean needsInstallPermission(Context context) {
        boolean needsInstallPermission = false;
        // Only on API 26 or later, and only when the app also targets 26 or later, is the
        // permission queried. Otherwise the result is false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (getTargetSdkVersion(context) >= Build.VERSION_CODES.O) {
                if (!context.getPackageManager().canRequestPackageInstalls()) {
                    needsInstallPermission = true;
                }
            } else {
                needsInstallPermission = false;
            }
        }
        return needsInstallPermission;
    }

    private static int getTargetSdkVersion(Context context) {
        // Falls back to the device's SDK level when the lookup fails, so on API 26 or later
        // devices the app is then treated as targeting 26 or later.
        int target = Build.VERSION.SDK_INT;
        try {
            target = context.getPackageManager().getApplicationInfo(context.getPackageName(), 0).targetSdkVersion;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return target;
    }

    private static void checkOnResume(final Context context, final Runnable runnable) {
        // The task removes itself on its first run, so it fires at most once whether or not the
        // permission was granted.
        ActivityLifecycleManager.getInstance().addStartTask(new Runnable() {
            @Override
            public void run() {
                ActivityLifecycleManager.getInstance().removeStartTask(this);
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O || context.getPackageManager().canRequestPackageInstalls()) {
                    runnable.run();
                }
            }
        });
    }


    private static void checkWithDelay(final Context context, final Runnable runnable) {
        // Checks only once. If the user has not granted the permission within 10000 ms, the action
        // never runs.
        MainThread.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O || context.getPackageManager().canRequestPackageInstalls()) {
                    runnable.run();
                }
            }
        }, 10000L);
    }
}
