/*
 * Turns a view's layout, pre-draw and scroll events into calls to the VisibilityTracker stored in
 * the view's tag, so visibility is rechecked whenever the view may have moved or changed. Tree
 * observers are added only while the view is attached, removed on detach and added again on the
 * next attach.
 */
package com.bririra.mob.ads.visibility;

import android.view.View;
import android.view.ViewTreeObserver;

import com.bririra.mob.ads.res.ResourceIds;

import java.lang.ref.WeakReference;

public class ViewTreeListener implements View.OnAttachStateChangeListener,
        ViewTreeObserver.OnGlobalLayoutListener,
        ViewTreeObserver.OnPreDrawListener,
        ViewTreeObserver.OnScrollChangedListener {

    private final WeakReference<View> viewRef;

    /**
     * If the view is already attached when this is built, no attach callback will come for it, so
     * observers are added here directly.
     */
    ViewTreeListener(View view) {
        this.viewRef = new WeakReference<>(view);
        view.addOnAttachStateChangeListener(this);
        if (ViewUtils.isAttached(view)) {
            addObservers(view);
        }
    }

    private void notifyDetector() {
        // 通知VisibilityTracker检测可见性
        final View view = this.viewRef.get();
        if (view == null) {
            return;
        }
        Object detector = view.getTag(ResourceIds.Ids.view_present_detector_id);
        // Events that arrive before VisibilityTracker.attach has tagged a tracker are simply
        // dropped.
        if (detector == null || !(detector instanceof VisibilityTracker)) {
            return;
        }

        ((VisibilityTracker) detector).checkVisibility();
    }

    private void addObservers(View view) {
        // 给View添加各种监听
        view.getViewTreeObserver().addOnGlobalLayoutListener(this);
        view.getViewTreeObserver().addOnPreDrawListener(this);
        view.getViewTreeObserver().addOnScrollChangedListener(this);
    }

    @Override
    public void onGlobalLayout() {
        notifyDetector();
    }

    /**
     * 绘制之前检测可见性，不拦截绘制
     */
    @Override
    public boolean onPreDraw() {
        notifyDetector();
        return true;
    }

    @Override
    public void onScrollChanged() {
        notifyDetector();
    }

    @Override
    public void onViewAttachedToWindow(View v) {
        addObservers(v);
    }

    @Override
    public void onViewDetachedFromWindow(View v) {
        // Removing on detach keeps the old tree observer from holding this listener after the view
        // leaves its window.
        v.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        v.getViewTreeObserver().removeOnPreDrawListener(this);
        v.getViewTreeObserver().removeOnScrollChangedListener(this);
    }

}
