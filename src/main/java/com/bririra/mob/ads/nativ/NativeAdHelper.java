/*
 * Turns raw view events into ad events for one native ad. setRootView registers the root with
 * VisibilityTracker and reports the first visible callback as a show. setClickViews installs touch
 * listeners that report each down/up pair as a click, with both positions. Both paths read the
 * listener field when the event arrives, so a listener set after the views still gets later
 * events. The shown flag is shared across setRootView calls, so a second root never produces a
 * show.
 */
package com.bririra.mob.ads.nativ;

import android.view.MotionEvent;
import android.view.View;

import com.bririra.mob.ads.visibility.VisibilityListener;
import com.bririra.mob.ads.visibility.VisibilityTracker;
import com.bririra.mob.ads.visibility.VisibleStrategy;

import java.util.Collections;
import java.util.List;

/**
 * Reports the first exposure of a native ad's root view and the clicks on its click views.
 */
public class NativeAdHelper {

    public interface OnAdInteractionListener {
        void onClick(View view, float downX, float downY, float upX, float upY);

        void onShow(View view);
    }

    private OnAdInteractionListener listener;
    /**
     * Set on the first reported show and never reset. A visible callback that arrives while no
     * listener is set does not count.
     */
    private boolean shown;

    public void setOnAdInteractionListener(OnAdInteractionListener listener) {
        this.listener = listener;
    }

    /**
     * Any visible part of the root counts as an exposure; only the first one is reported.
     */
    public void setRootView(View rootView) {
        final List<VisibleStrategy> strategies = Collections.singletonList(new VisibleStrategy());
        VisibilityTracker.setVisibilityListener(rootView, new VisibilityListener() {
            @Override
            public List<VisibleStrategy> getItemVisibleStrategies() {
                return strategies;
            }

            @Override
            public void onViewVisible(View view, VisibleStrategy vs) {
                if (!shown && listener != null) {
                    shown = true;
                    listener.onShow(view);
                }
            }

            @Override
            public void onViewInvisible(View view, VisibleStrategy vs) {
            }
        });
        VisibilityTracker.attach(rootView);
    }

    /**
     * A touch going down and up on a click view is a click; it is consumed, so views that are
     * not clickable still get the up event.
     */
    public void setClickViews(List<View> clickViews) {
        for (View clickView : clickViews) {
            clickView.setOnTouchListener(new View.OnTouchListener() {
                // Down position for this view, overwritten by each ACTION_DOWN; an up with no
                // earlier down reports 0,0 as its start.
                private float downX;
                private float downY;

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        downX = event.getX();
                        downY = event.getY();
                    } else if (event.getAction() == MotionEvent.ACTION_UP && listener != null) {
                        listener.onClick(v, downX, downY, event.getX(), event.getY());
                    }
                    return true;
                }
            });
        }
    }
}
