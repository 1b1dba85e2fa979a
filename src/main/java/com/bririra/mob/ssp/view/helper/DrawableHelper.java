/*
 * Builds a new GradientDrawable on every call, so a caller can change its corner radius without
 * touching any other view's background.
 */
package com.bririra.mob.ssp.view.helper;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

public class DrawableHelper {

    /**
     * A left-to-right gradient from startColor to endColor.
     */
    public static Drawable createGradient(int startColor, int endColor) {
        return new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[]{startColor, endColor});
    }
}
