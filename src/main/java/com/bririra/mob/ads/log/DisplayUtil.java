package com.bririra.mob.ads.log;

import android.content.Context;
import android.util.DisplayMetrics;

public class DisplayUtil {

    public static int getScreenWidth(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.widthPixels;
    }

    public static int getScreenHeight(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.heightPixels;
    }

    public static int getDensityDpi(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.densityDpi;
    }

    /**
     * Maps densityDpi to a density bucket name. Upper bounds are inclusive, so 160 gives "mdpi"
     * and 400 gives "xxhdpi". Every int falls in one branch, so null is never returned.
     */
    public static String getDensityName(Context context) {
        int dpi = getDensityDpi(context);
        String densityName = null;
        if (dpi <= 120) {
            densityName = "ldpi";
        } else if (dpi > 120 && dpi <= 160) {
            densityName = "mdpi";
        } else if (dpi > 160 && dpi <= 240) {
            densityName = "hdpi";
        } else if (dpi > 240 && dpi <= 320) {
            densityName = "xhdpi";
        } else if (dpi > 320 && dpi <= 480) {
            densityName = "xxhdpi";
        } else if (dpi > 480) {
            densityName = "xxxhdpi";
        }
        return densityName;
    }

    public static float getDensity(Context context) {
        final DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.density;
    }

    public static int dp2px(Context context, float dp) {
        return Math.round(dp * getDensity(context));
    }
}
