package com.e_i.presse.view.common;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Item decoration for a possibility to put a margin around recyclerview items
 */
public class ItemDecoration extends RecyclerView.ItemDecoration {
    public int topOffset;
    public int leftOffset;
    public int rightOffset;
    public int bottomOffset;

    /**
     * Creates a new instance of ItemDecoration
     * @param offset All offsets around items
     */
    public ItemDecoration(int offset) {
        // One value gives equal spacing on all four sides, e.g. 8 gives 8 px top, left, bottom and
        // right.
        this(offset, offset);
    }

    /**
     * Creates a new instance of ItemDecoration
     * @param verticalOffset Vertical offsets around items
     * @param horizontalOffset Horizontal offsets around items
     */
    public ItemDecoration(int verticalOffset, int horizontalOffset) {
        // Vertical goes to top and bottom, horizontal to left and right; note the argument order
        // differs from Rect.
        this(verticalOffset, horizontalOffset, verticalOffset, horizontalOffset);
    }

    /**
     * Creates a new instance of ItemDecoration
     * @param topOffset Offset on top of item
     * @param leftOffset Offset on left of item
     * @param bottomOffset Offset on bottom of item
     * @param rightOffset Offset on right of item
     */
    public ItemDecoration(int topOffset, int leftOffset, int bottomOffset, int rightOffset) {
        this.topOffset = topOffset;
        this.leftOffset = leftOffset;
        this.bottomOffset = bottomOffset;
        this.rightOffset = rightOffset;
    }

    /**
     * Every item gets the same offsets, so adjacent items are separated by the sum of facing
     * offsets.
     */
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.top = topOffset;
        outRect.left = leftOffset;
        outRect.bottom = bottomOffset;
        outRect.right = rightOffset;
    }
}
