/*
 * Static geometry checks used by the tracker: isViewShown and isParentShown walk the parent chain
 * to confirm the view and each ancestor are visible and in a window, and the ratio methods divide
 * the globally visible rectangle by the view's full size. Each ratio returns 0 unless the view
 * passes isViewShown first.
 */
package com.bririra.mob.ads.visibility;

import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.view.ViewParent;

public class ViewUtils {

    /**
     * view is shown on screen,注意当前View需要在View树中
     */
    public static boolean isViewShown(View view) {
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return false;
        }
        if (view.getWindowToken() == null) {
            return false;
        }
        // getLocalVisibleRect returns false when the view is fully clipped, for example scrolled
        // entirely out of its parent.
        if (!view.getLocalVisibleRect(new Rect())) {
            return false;
        }
        ViewParent parent = view.getParent();
        if (parent == null) {
            // With no parent the view counts as shown only if it is itself the root, not the top
            // of a detached subtree.
            return view == view.getRootView();
        } else {
            return isParentShown(parent);
        }
    }

    /**
     * 检查当前View的Parent View链是否已attach到window且visibility为可见
     */
    public static boolean isParentShown(ViewParent parent) {
        // Recursion stops at the first parent that is not a View, such as the window's root
        // implementation, and treats it as shown.
        if (!(parent instanceof View)) {
            return true;
        }
        View view = (View) parent;
        if (view.getWindowToken() == null) {
            return false;
        }
        if (view.getVisibility() != View.VISIBLE) {
            return false;
        }
        ViewParent node = view.getParent();
        if (node == null) {
            return view == view.getRootView();
        } else {
            return isParentShown(node);
        }
    }

    /**
     * 返回当前View可见面积占总面积的比例
     */
    public static float getAreaRatio(View view) {
        if (!isViewShown(view)) {
            return 0;
        }

        // 基于面积的大小来判断
        Rect rect = new Rect();
        if (!view.getGlobalVisibleRect(rect)) {
            return 0;
        }

        // Widening to long before multiplying keeps large rectangles from overflowing int; a
        // 1080×960 visible part of a 1080×1920 view gives 0.5.
        long shownArea = (long) rect.height() * rect.width();
        long totalArea = (long) view.getHeight() * view.getWidth();
        if (shownArea == 0) {
            return 0;
        }
        if (totalArea == 0) {
            return 0;
        }

        return shownArea * 1.0F / totalArea;
    }

    public static float getWidthRatio(View view) {
        if (!isViewShown(view)) {
            return 0;
        }

        // 基于可见宽度占总宽度的比例来判断
        Rect rect = new Rect();
        if (!view.getGlobalVisibleRect(rect)) {
            return 0;
        }

        long shownWidth = rect.width();
        long totalWidth = view.getWidth();
        return shownWidth * 1.0F / totalWidth;
    }

    public static float getHeightRatio(View view) {
        if (!isViewShown(view)) {
            return 0;
        }
        // 基于可见高度占总高度的比例来判断
        Rect rect = new Rect();
        if (!view.getGlobalVisibleRect(rect)) {
            return 0;
        }

        long shownHeight = rect.height();
        long totalHeight = view.getHeight();
        return shownHeight * 1.0F / totalHeight;
    }

    /**
     * whether view is attached to window or not;
     */
    public static boolean isAttached(View view) {
        // isAttachedToWindow needs API 19; older versions fall back to checking for a window
        // token.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            return view.isAttachedToWindow();
        } else {
            return view.getWindowToken() != null;
        }
    }

    public static int generateViewId() {
        return View.generateViewId();
    }

}
