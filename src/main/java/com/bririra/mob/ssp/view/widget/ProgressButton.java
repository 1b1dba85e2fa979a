/*
 * A centered TextView whose setters map a progress-style API onto plain TextView calls. The
 * background drawable becomes the view background and the background text color becomes the text
 * color. The foreground values are only stored. Text size is taken in pixels, and setCorner acts
 * only on a GradientDrawable background, so the background must be set before setCorner.
 */
package com.bririra.mob.ssp.view.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

/**
 * Download button. The foreground drawable and text color are kept for a progress that no caller
 * sets yet, so only the background and its text are drawn.
 */
public class ProgressButton extends TextView {
    private Drawable progressForeground;
    private ColorStateList textForegroundColor;

    public ProgressButton(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
    }

    public void setProgressBackground(Drawable drawable) {
        setBackground(drawable);
    }

    public void setProgressForeground(Drawable drawable) {
        progressForeground = drawable;
    }

    public void setTextBackgroundColor(ColorStateList color) {
        setTextColor(color);
    }

    public void setTextForegroundColor(ColorStateList color) {
        textForegroundColor = color;
    }

    /**
     * size is in pixels.
     */
    @Override
    public void setTextSize(float size) {
        // Overriding the one-argument form changes its unit from sp to px, so a call with 30 gives
        // 30 pixels whatever the font scale.
        setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }

    public void setCorner(float radius) {
        // Any other background, or none, leaves the radius unchanged without an error; the radius
        // is set on the drawable itself, so every view sharing that drawable changes too.
        if (getBackground() instanceof GradientDrawable) {
            ((GradientDrawable) getBackground()).setCornerRadius(radius);
        }
    }
}
