/*
 * Single static helper: Rect.set overwrites all four edges of the rect it is given.
 */
package com.ei.utils;

import android.graphics.Rect;

public final class GeometryUtils {

    /**
     * Sets the four edges of the rect in place, so a rect drawn on each frame is not reallocated.
     */
    public static void setRect(Rect rect, int left, int top, int right, int bottom) {
        rect.set(left, top, right, bottom);
    }
}
