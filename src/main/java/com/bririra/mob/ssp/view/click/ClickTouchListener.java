/*
 * Keeps the touch-down position and, on touch-up, reports one click with both positions to the
 * AdClickListener; moves, cancels and other actions are ignored.
 */
package com.bririra.mob.ssp.view.click;

import android.view.MotionEvent;
import android.view.View;

/**
 * Turns a touch (down, then up) into one ad click with both positions. A cancelled touch gives no click.
 */
public class ClickTouchListener implements View.OnTouchListener {
    private final AdClickListener listener;
    /**
     * The down position stays until the next down, so an up with no down before it passes the last
     * stored values, or 0 if there was none.
     */
    private float downX;
    private float downY;

    public ClickTouchListener(AdClickListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
                listener.onAdClick(v, downX, downY, event.getX(), event.getY());
                break;
            default:
                break;
        }
        // Returning true consumes every event, which is what makes the view deliver the later up;
        // the view's own onTouchEvent and click listener never see these touches.
        return true;
    }
}
