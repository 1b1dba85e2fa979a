/*
 * Collects the package name of every package the PackageManager reports as installed into a new
 * list, in the order it reports them.
 */
package com.bririra.mob.ads.aggregation.main.helper;

import android.content.Context;
import android.content.pm.PackageInfo;

import java.util.ArrayList;
import java.util.List;

class AppList {

    /**
     * Package names of the installed packages.
     */
    static List<String> getApps(Context context) {
        List<String> apps = new ArrayList<>();
        for (PackageInfo info : context.getPackageManager().getInstalledPackages(0)) {
            apps.add(info.packageName);
        }
        return apps;
    }
}
