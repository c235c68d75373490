/*
 * List view that draws section labels in a strip along its right edge when its adapter, or the
 * adapter wrapped inside it, is a SectionIndexer. Touches are tested against the strip rectangle
 * computed during the last draw. A gesture that starts inside the strip moves the selection to the
 * section under the finger.
 */
package com.ei.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.WrapperListAdapter;

/**
 * List view drawing the sections of a {@link SectionIndexer} adapter as an index bar along its right
 * edge; touching or sliding along the bar jumps to the section under the finger.
 */
public class IndexableListView extends ListView {

	public final Paint indexPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	public final RectF indexBarRect = new RectF();
	public boolean isIndexing = false;

	public IndexableListView(Context context) {
		this(context, null);
	}

	public IndexableListView(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.listViewStyle);
	}

	public IndexableListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		indexPaint.setColor(Color.GRAY);
		indexPaint.setTextAlign(Paint.Align.CENTER);
		indexPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics()));
	}

	public SectionIndexer getSectionIndexer() {
		ListAdapter adapter = getAdapter();
		// Unwraps adapters such as the one ListView builds around headers and footers, so the
		// indexer is still found.
		if (adapter instanceof WrapperListAdapter) {
			adapter = ((WrapperListAdapter) adapter).getWrappedAdapter();
		}
		return adapter instanceof SectionIndexer ? (SectionIndexer) adapter : null;
	}

	private Object[] getSections() {
		SectionIndexer indexer = getSectionIndexer();
		Object[] sections = indexer != null ? indexer.getSections() : null;
		return sections != null && sections.length > 0 ? sections : null;
	}

	@Override
	public void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		Object[] sections = getSections();
		if (sections == null) {
			indexBarRect.setEmpty();
			return;
		}
		float textSize = indexPaint.getTextSize();
		// The strip is two text sizes wide; for example, 12 sp at 3x density is 36 px of text,
		// which gives a 72 px strip.
		indexBarRect.set(getWidth() - 2 * textSize, getPaddingTop(), getWidth(), getHeight() - getPaddingBottom());
		float step = indexBarRect.height() / sections.length;
		for (int i = 0; i < sections.length; i++) {
			// Each label is centred in its slot; adding a third of the text size moves the
			// baseline down so that the glyphs sit roughly in the middle.
			canvas.drawText(String.valueOf(sections[i]), indexBarRect.centerX(), indexBarRect.top + step * (i + 0.5f) + textSize / 3, indexPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				// Before the first draw, or when there are no sections, the strip is empty and the
				// touch goes to the list.
				isIndexing = getSections() != null && indexBarRect.contains(event.getX(), event.getY());
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (isIndexing) {
					isIndexing = false;
					// The release is consumed without another jump, and the list never receives
					// it.
					return true;
				}
				break;
			default:
				break;
		}
		if (isIndexing) {
			scrollToSectionAt(event.getY());
			return true;
		}
		return super.onTouchEvent(event);
	}

	private void scrollToSectionAt(float y) {
		Object[] sections = getSections();
		if (sections != null) {
			// For example, with the strip top at 0, a height of 600 and 4 sections, y = 310 gives
			// 310/600*4 = 2.07, so section 2. A finger above or below the strip is clamped to the
			// first or last section.
			int section = (int) ((y - indexBarRect.top) / indexBarRect.height() * sections.length);
			section = Math.max(0, Math.min(sections.length - 1, section));
			// Header views come before the adapter items, so their count is added to the indexer's
			// position.
			setSelection(getHeaderViewsCount() + getSectionIndexer().getPositionForSection(section));
		}
	}
}
