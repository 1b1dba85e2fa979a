/*
 * Reads screen size and density from the context's resource display metrics and converts dp values
 * to pixels. getDensityName sorts the dpi into Android's named density buckets, and dp2px scales
 * by the density factor and rounds.
 */
package com.bririra.mob.ads.log;

import android.content.Context;
import android.util.DisplayMetrics;

public class DisplayUtil {

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int getDensityDpi(Context context) {
        return context.getResources().getDisplayMetrics().densityDpi;
    }

    public static String getDensityName(Context context) {
        // Each bucket includes its upper bound. For example, 240 dpi equals DENSITY_HIGH and gives
        // "hdpi", while 241 gives "xhdpi". Everything above DENSITY_XXHIGH maps to "xxxhdpi". The
        // branches together cover every int value, so a name is always set.
        int dpi = getDensityDpi(context);
        String densityName = null;
        if (dpi <= DisplayMetrics.DENSITY_LOW) {
            densityName = "ldpi";
        } else if (dpi > DisplayMetrics.DENSITY_LOW && dpi <= DisplayMetrics.DENSITY_MEDIUM) {
            densityName = "mdpi";
        } else if (dpi > DisplayMetrics.DENSITY_MEDIUM && dpi <= DisplayMetrics.DENSITY_HIGH) {
            densityName = "hdpi";
        } else if (dpi > DisplayMetrics.DENSITY_HIGH && dpi <= DisplayMetrics.DENSITY_XHIGH) {
            densityName = "xhdpi";
        } else if (dpi > DisplayMetrics.DENSITY_XHIGH && dpi <= DisplayMetrics.DENSITY_XXHIGH) {
            densityName = "xxhdpi";
        } else if (dpi > DisplayMetrics.DENSITY_XXHIGH) {
            densityName = "xxxhdpi";
        }
        return densityName;
    }

    public static float getDensity(Context context) {
        return context.getResources().getDisplayMetrics().density;
    }

    public static int dp2px(Context context, float dp) {
        // Rounds to the nearest pixel. For example, 10 dp at density 2.625 is 26.25, which becomes
        // 26.
        return Math.round(dp * getDensity(context));
    }
}
