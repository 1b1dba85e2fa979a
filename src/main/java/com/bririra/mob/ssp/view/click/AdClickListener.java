/*
 * Callback that gets an ad click together with where the touch went down and where it lifted.
 */
package com.bririra.mob.ssp.view.click;

import android.view.View;

/**
 * A click on an ad view, with the touch-down and touch-up coordinates.
 */
public interface AdClickListener {

    void onAdClick(View view, float downX, float downY, float upX, float upY);
}
