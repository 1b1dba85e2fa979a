/*
 * Drives VisibilityTracker with Robolectric's paused main looper to show that visible time only
 * counts while the visible share meets the strategy's threshold. The test builds a 100x100 view
 * inside a 100x100 frame and attaches the tracker. It moves the view partly out of the frame and
 * back, stepping the fake clock between moves. After each clock step it dispatches a global layout
 * so the tracker measures again.
 */
package com.bririra.mob.ads.visibility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class VisibilityTrackerTest {

    @Test
    public void timeBelowTheThresholdIsNotCountedAsVisible() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout frame = new FrameLayout(activity);
        View view = new View(activity);
        frame.addView(view, new FrameLayout.LayoutParams(100, 100));
        activity.setContentView(frame, new ViewGroup.LayoutParams(100, 100));
        // Runs the pending layout so the view has its 100x100 size before the tracker first looks
        // at it.
        shadowOf(Looper.getMainLooper()).idle();
        final List<String> events = new ArrayList<String>();
        // One strategy with the values 0.5, 1000 ms and Mode.AREA.
        final List<VisibleStrategy> strategies = Collections.singletonList(new VisibleStrategy(0.5f, 1000, VisibleStrategy.Mode.AREA));
        VisibilityTracker.setVisibilityListener(view, new VisibilityListener() {
            @Override
            public List<VisibleStrategy> getItemVisibleStrategies() {
                return strategies;
            }

            @Override
            public void onViewVisible(View v, VisibleStrategy vs) {
                events.add("visible");
            }

            @Override
            public void onViewInvisible(View v, VisibleStrategy vs) {
                events.add("invisible");
            }
        });
        VisibilityTracker.attach(view);
        // Gives the tracker an initial measurement while the view is still fully shown.
        view.getViewTreeObserver().dispatchOnGlobalLayout();
        // 30 % of the view for 800 ms, then all of it again
        view.setTranslationY(70);
        // Shifting the view down 70 px leaves 30 of its 100 px rows inside the frame, which is 30
        // %, below the 0.5 share. The 100 ms and 700 ms steps therefore add no visible time.
        idle(100, view);
        idle(700, view);
        view.setTranslationY(0);
        idle(0, view);
        // Only 300 ms of full visibility has passed at this point, short of 1000 ms, so no event
        // can have fired yet.
        idle(300, view);
        assertTrue(events.toString(), events.isEmpty());
        // Adding 800 ms gives 1100 ms of full visibility, which passes the 1000 ms threshold, so
        // exactly one "visible" event fires.
        idle(800, view);
        assertEquals(Collections.singletonList("visible"), events);
    }

    /**
     * Advances the main looper's fake clock and then forces a layout pass, because the tracker
     * only re-checks visibility on a global layout.
     */
    static void idle(long millis, View view) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        view.getViewTreeObserver().dispatchOnGlobalLayout();
    }
}
