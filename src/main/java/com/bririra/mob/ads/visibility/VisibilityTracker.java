/*
 * Tracks whether a tagged view crosses visibility thresholds and reports transitions to the
 * VisibilityListener stored in the view's tag. attach must run first: it stores a
 * ViewTreeListener, whose layout, draw and scroll events call checkVisibility, and the tracker
 * itself under separate tag keys. Each check reads the listener's strategies and keeps one
 * ViewState per strategy, using an immediate test when the strategy's duration is zero or negative
 * and a timed test otherwise. The tracker holds the view only weakly, so a collected view makes
 * checks do nothing.
 */
package com.bririra.mob.ads.visibility;

import android.os.SystemClock;
import android.view.View;

import com.bririra.mob.ads.res.ResourceIds;
import com.bririra.mob.ads.log.MainThread;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VisibilityTracker {

    private final WeakReference<View> viewRef;
    private final Map<VisibleStrategy, ViewState> states = new HashMap<>();
    private VisibilityListener currentListener;

    private VisibilityTracker(View view) {
        //弱引用是为了释放避免导致内存泄露
        this.viewRef = new WeakReference<>(view);
    }

    public static void attach(View view) {
        // Both tags are checked first, so calling attach repeatedly keeps the existing listener
        // and tracker, with their state, instead of stacking duplicates.
        Object l = view.getTag(ResourceIds.Ids.view_present_view_tree_listener_id);
        if (l == null || !(l instanceof ViewTreeListener)) {
            //给View设置树形监听器
            view.setTag(ResourceIds.Ids.view_present_view_tree_listener_id, new ViewTreeListener(view));
        }
        Object detector = view.getTag(ResourceIds.Ids.view_present_detector_id);
        if (detector == null || !(detector instanceof VisibilityTracker)) {
            // 给View 设置 VisibilityTracker 可见性追踪器
            view.setTag(ResourceIds.Ids.view_present_detector_id, new VisibilityTracker(view));
        }
    }

    public static void setVisibilityListener(View view, VisibilityListener visibilityListener) {
        if (view == null) {
            return;
        }
        // The listener can be set before or after attach because the tracker reads it fresh on
        // every check; storing null makes later checks return early.
        view.setTag(ResourceIds.Ids.view_present_handler_id, visibilityListener);
    }

    private void evaluateImmediate(final View view, final VisibilityListener listener, final VisibleStrategy vs, ViewState stateHolder) {
        float ratio = 0;
        switch (vs.mode) {
            case AREA:
                ratio = ViewUtils.getAreaRatio(view);
                break;
            case HORIZONTAL:
                ratio = ViewUtils.getWidthRatio(view);
                break;
            case VERTICAL:
                ratio = ViewUtils.getHeightRatio(view);
                break;
        }
        // Between 0 and the threshold nothing changes: with threshold 0.5, a visible view that
        // drops to 0.3 stays visible, and only a ratio of 0 reports invisible.
        if (ratio <= 0) {
            if (stateHolder.visible) {
                // not visible
                stateHolder.visible = false;
                listener.onViewInvisible(view, vs);
            }
        } else if (ratio >= vs.threshold && !stateHolder.visible) {
            // 高于阈值并且从不可见到可见
            stateHolder.visible = true;
            listener.onViewVisible(view, vs);
        }
    }

    private VisibilityListener getVisibilityListener(View view) {
        Object listener = view.getTag(ResourceIds.Ids.view_present_handler_id);
        if (listener == null || !(listener instanceof VisibilityListener)) {
            return null;
        }

        return (VisibilityListener) listener;
    }

    private void clearStates() {
        states.clear();
    }

    private void evaluateDelayed(final View view, final VisibilityListener listener, final VisibleStrategy vs, final ViewState stateHolder) {
        // 评估策略
        float ratio = 0;
        switch (vs.mode) {
            case AREA:
                ratio = ViewUtils.getAreaRatio(view);
                break;
            case HORIZONTAL:
                ratio = ViewUtils.getWidthRatio(view);
                break;
            case VERTICAL:
                ratio = ViewUtils.getHeightRatio(view);
                break;
        }

        if (ratio <= 0) {
            if (stateHolder.visible) {
                // not visible
                stateHolder.visible = false;
                listener.onViewInvisible(view, vs);
            }
            // 不可见时重置计时状态
            stateHolder.reset();
        } else if (ratio >= vs.threshold && !stateHolder.visible) {
            // 高于阈值时累计可见时长，达到时长后才回调可见
            long now = SystemClock.elapsedRealtime();
            // lastTime 0 marks the first sample of a stretch, which only records the time. With
            // duration 1000, a first check at 5000 ms stores 5000 and schedules a recheck; that
            // recheck at 6000 adds 1000, meets the duration and reports visible.
            if (stateHolder.lastTime != 0) {
                stateHolder.accumulated += now - stateHolder.lastTime;
            }
            stateHolder.lastTime = now;
            if (stateHolder.accumulated >= vs.duration) {
                stateHolder.visible = true;
                listener.onViewVisible(view, vs);
                return;
            }
            // One delayed recheck per visible stretch, fired after the full duration. This way a
            // view with no further layout, draw or scroll events is still re-evaluated. The flag
            // clears only when the view is next seen below the threshold.
            if (!stateHolder.scheduled) {
                stateHolder.scheduled = true;
                MainThread.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // 加入延时再检查
                        checkVisibility();
                    }
                }, vs.duration);
            }
        } else if (ratio < vs.threshold) {
            // 低于阈值时停止计时，不计入可见时长；再次高于阈值时重新开始一段
            stateHolder.lastTime = 0;
            // Clearing scheduled allows a fresh delayed recheck in the next stretch; accumulated
            // is kept, so earlier visible time still counts, and only a ratio of 0 clears it
            // through reset.
            stateHolder.scheduled = false;
        }

    }

    public void checkVisibility() {
        final View view = viewRef.get();
        if (view != null) {
            final VisibilityListener listener = getVisibilityListener(view);
            if (listener == null) {
                return;
            }

            // Listeners are compared by reference, so setting a different listener object restarts
            // every strategy from not visible.
            if (currentListener != listener) {
                // 监听器变化时清除已有状态
                clearStates();
                currentListener = listener;
            }

            List<VisibleStrategy> visibleStrategies = listener.getItemVisibleStrategies();
            if (visibleStrategies == null || visibleStrategies.isEmpty()) {
                return;
            }
            for (VisibleStrategy visibleStrategy : visibleStrategies) {
                if (visibleStrategy == null) {
                    continue;
                }
                // VisibleStrategy does not override equals or hashCode, so state is keyed by
                // instance; the listener must return the same strategy objects on each call for
                // timing and visible flags to carry over.
                ViewState holder = states.get(visibleStrategy);
                if (holder == null) {
                    holder = new ViewState();
                    states.put(visibleStrategy, holder);
                }

                // 根据 VisibleStrategy 进行 监听判断
                if (visibleStrategy.duration <= 0) {
                    // 不需要延时的
                    evaluateImmediate(view, listener, visibleStrategy, holder);
                } else {
                    // 需要延时的
                    evaluateDelayed(view, listener, visibleStrategy, holder);
                }
            }
        }
    }

    private static class ViewState {
        /**
         * lastTime holds a SystemClock.elapsedRealtime value, with 0 meaning no stretch in
         * progress; accumulated is the summed visible time in the same milliseconds.
         */
        volatile boolean visible;
        long lastTime;
        int accumulated;
        boolean scheduled;

        /**
         * Called only when the view is seen at ratio 0, returning the strategy's state to its
         * initial values.
         */
        void reset() {
            visible = false;
            lastTime = 0;
            accumulated = 0;
            scheduled = false;
        }
    }
}
