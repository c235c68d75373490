/*
 * Generates view ids from a shared atomic counter, and measures a view's left or top offset
 * relative to an ancestor by summing offsets up the parent chain.
 */
package com.ei.utils;

import android.view.View;

import java.util.concurrent.atomic.AtomicInteger;

public final class ViewUtils {

    public static final AtomicInteger nextGeneratedViewId = new AtomicInteger(1);

    public static int generateViewId() {
        // If another thread moves the counter between get and compareAndSet, the swap fails and
        // the loop retries, so no id is handed out twice.
        for (; ; ) {
            final int result = nextGeneratedViewId.get();
            // aapt-generated IDs have the high byte nonzero; clamp to the range under that.
            int newValue = result + 1;
            if (newValue > 0x00FFFFFF) newValue = 1; // Roll over to 1, not 0.
            if (nextGeneratedViewId.compareAndSet(result, newValue)) {
                return result;
            }
        }
    }

    public static int getRelativeLeft(View myView, View parentView) {
        return getRelativeLeft(myView, parentView, 0);
    }

    public static int getRelativeTop(View myView, View parentView) {
        return getRelativeTop(myView, parentView, 0);
    }

    public static int getRelativeLeft(View myView, View parentView, int sum) {
        // Example: a child at left 10, in a container at left 20 whose parent is parentView, gives
        // 10 + 20 = 30; reaching a parent that is the root view returns 0 and drops the sum.
        if (myView.getParent() == parentView)
            return sum + myView.getLeft();
        else if (myView.getParent() == myView.getRootView())
            return 0;
        else
            return getRelativeLeft((View) myView.getParent(), parentView, sum + myView.getLeft());
    }

    public static int getRelativeTop(View myView, View parentView, int sum) {
        if (myView.getParent() == parentView)
            return sum + myView.getTop();
        else if (myView.getParent() == myView.getRootView())
            return 0;
        else
            return getRelativeTop((View) myView.getParent(), parentView, sum + myView.getTop());
    }

}
