/*
 * An indeterminate ProgressBar, set up that way when it is built, so it animates without a caller
 * ever giving it a progress value.
 */
package com.bririra.mob.ssp.view.widget;

import android.content.Context;
import android.widget.ProgressBar;

/**
 * The spinning indicator shown while a page loads.
 */
public class WebLoadingView extends ProgressBar {

    public WebLoadingView(Context context) {
        super(context);
        setIndeterminate(true);
    }
}
