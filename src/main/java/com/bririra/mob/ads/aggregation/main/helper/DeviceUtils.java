/*
 * Helpers for device and app data: generateId builds a fresh random identifier by hashing the
 * device id, brand, model and random values; getAppVersion reads a package's version as a
 * digits-and-dots string, with the version code as a backup; and getInstalledApps passes straight
 * through to AppList.
 */
package com.bririra.mob.ads.aggregation.main.helper;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import java.security.SecureRandom;
import java.util.List;
import java.util.UUID;

public class DeviceUtils {

    /**
     * Each call returns a different value, because the current time, a SecureRandom draw and a
     * random UUID are mixed into the hashed input, so the id is not stable across calls or
     * launches.
     */
    public static String generateId(final Context context) {
        final StringBuilder sb = new StringBuilder();

        final String dId = DeviceIds.getDeviceId(context);

        // the fallback id is only looked up when no device id is available
        sb.append(TextUtils.isEmpty(dId) ? DeviceIds.getFallbackId(context) : dId);
        sb.append(Build.BRAND).append(Build.MODEL);

        final SecureRandom sRand = new SecureRandom();
        final UUID uuid = UUID.randomUUID();
        sb.append(System.currentTimeMillis())
                .append(sRand.hashCode())
                .append(sRand.nextInt())
                .append(uuid.toString())
                .append(System.identityHashCode(uuid));

        return Md5Util.md5(sb.toString());
    }

    public static String getAppVersion(final Context context,
                                       final String packageName) {
        String appVersion = "";
        if (TextUtils.isEmpty(packageName)) {
            return appVersion;
        }

        try {
            final PackageManager pm = context.getPackageManager();
            final PackageInfo packageInfo = pm.getPackageInfo(packageName,
                    PackageManager.GET_META_DATA);
            if (packageInfo != null) {
                appVersion = packageInfo.versionName;
                if (!TextUtils.isEmpty(appVersion)) {
                    // Keeps only digits, dots, slashes, '|' and '^', so a versionName of
                    // "2.5.1-beta" becomes "2.5.1".
                    appVersion = appVersion.replaceAll("[^\\d|^/.]", "");
                }
                // A versionName that keeps no characters, such as "beta", falls back to the
                // numeric versionCode.
                if (TextUtils.isEmpty(appVersion)) {
                    appVersion = String.valueOf(packageInfo.versionCode);
                }
            }

        } catch (final Exception e) {
            // package not found or not readable
        }
        return appVersion;
    }

    public static List<String> getInstalledApps(final Context context) {

        return AppList.getApps(context);
    }
}
