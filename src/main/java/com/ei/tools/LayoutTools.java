/*
 * Static helpers that read display metrics and swap one view for another in a hierarchy.
 */
package com.ei.tools;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

/**
 * Layout and screen metrics helpers.
 */
public class LayoutTools {

	public static float getDensity(Resources resources) {
		return resources.getDisplayMetrics().density;
	}

	public static int getScreenWidthInPixel(Resources resources) {
		return resources.getDisplayMetrics().widthPixels;
	}

	/**
	 * @return the height of the status bar, read from the visible frame of the window.
	 */
	public static int getStatusBarHeightInPx(Activity activity) {
		Rect frame = new Rect();
		activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
		// The visible frame starts below the status bar, so its top is read as the bar height;
		// call this after layout.
		return frame.top;
	}

	/**
	 * Puts the new view where the old one was, inside the parent or any of its descendants.
	 */
	public static void replaceView(ViewGroup parent, View oldView, View newView, ViewGroup.LayoutParams params) {
		// Uses the old view's real parent, falling back to parent when it has none.
		ViewGroup holder = oldView.getParent() instanceof ViewGroup ? (ViewGroup) oldView.getParent() : parent;
		int index = holder.indexOfChild(oldView);
		holder.removeView(oldView);
		// The new view is detached first, since addView throws when the child already has a
		// parent.
		if (newView.getParent() instanceof ViewGroup) {
			((ViewGroup) newView.getParent()).removeView(newView);
		}
		// index is -1 when the old view was not a child, and the new view is then appended.
		holder.addView(newView, index < 0 ? holder.getChildCount() : index, params);
	}
}
