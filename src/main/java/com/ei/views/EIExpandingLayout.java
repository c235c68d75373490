/*
 * Frame layout whose height can be forced to a fixed value; any negative expandedHeight leaves
 * measuring to the parent's spec.
 */
package com.ei.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Layout of the expanding part of a list cell: its height can be fixed once expanded, -1 measuring
 * it as usual.
 */
public class EIExpandingLayout extends FrameLayout {

	public int expandedHeight = -1;

	public EIExpandingLayout(Context context) {
		super(context);
	}

	public EIExpandingLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setExpandedHeight(int expandedHeight) {
		this.expandedHeight = expandedHeight;
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// A value of 0 or more replaces the height spec with an exact one: for example, 240
		// measures the layout at 240 px whatever its children ask for. The width is untouched.
		if (expandedHeight >= 0) {
			heightMeasureSpec = MeasureSpec.makeMeasureSpec(expandedHeight, MeasureSpec.EXACTLY);
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}
