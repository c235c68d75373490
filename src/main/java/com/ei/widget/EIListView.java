package com.ei.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.WrapperListAdapter;

import com.ei.adapters.EIListAdapter;
import com.ei.controls.fragments.templates.EIListFragmentTemplate;

/**
 * This class want to patch the fact that if you have a sticky header in a list, the background will not be semantic.
 * If we chose to set a background to the list in the xml file, the sticky header will have transparent pixels. So our
 * solution was to get the background of the list, and to draw it beneath the header bitmap.
 * 
 *
 */
public class EIListView extends IndexableListView {

	public Bitmap stickyHeaderBitmap;
	public int stickyHeaderBitmapTopOffset;
	public View stickyHeaderView;

	public boolean bitmapNeedsRefresh = false;

	// one paint reused for every bitmap drawing
	public final Paint paint = new Paint();
	public boolean overScroll = false;

	public EIListFragmentTemplate fragment = null;

	public EIListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public EIListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public EIListView(Context context) {
		super(context);
	}

	@Override
	public void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);

		if (stickyHeaderView != null && bitmapNeedsRefresh) {
			// Drawing-cache access needs the header to be laid out; until it returns a bitmap the
			// flag stays set and the check repeats every frame.
			if (stickyHeaderView.getDrawingCache() != null) {
				bitmapNeedsRefresh = false;
				Bitmap drawingCache = stickyHeaderView.getDrawingCache();
				// hide the header view only once its drawing cache holds a non-empty bitmap
				if (drawingCache != null && drawingCache.getWidth() > 0 && drawingCache.getHeight() > 0) {
					stickyHeaderView.setVisibility(View.INVISIBLE);
				}
			}
		}

		// Draws the header bitmap over the list while a cache exists and overscroll is off.
		if (stickyHeaderView != null && stickyHeaderView.getDrawingCache() != null && !stickyHeaderView.getDrawingCache().isRecycled() && !overScroll) {
			// OK, we have a header view set so proceed with rendering...
			int measuredWidth = stickyHeaderView.getMeasuredWidth();
			int measuredHeight = stickyHeaderView.getMeasuredHeight();

			canvas.save();

			// clip a bit to draw, by taking into account the offset for the position
			int clipWidth = measuredWidth;
			// As the next header pushes this one up, the offset grows and the visible strip
			// shrinks by the same amount, e.g. height 60 and offset 20 leaves 40 pixels shown.
			int clipHeight = measuredHeight - stickyHeaderBitmapTopOffset;
			canvas.clipRect(0, 0, clipWidth, clipHeight);
			canvas.translate(0, -stickyHeaderBitmapTopOffset);

			if (getFragment() != null && getFragment().getBackgroundForStickySection() != null) {
				Drawable backgroundDrawable = getFragment().getBackgroundForStickySection();
				Rect backup = backgroundDrawable.copyBounds();
				// The background is stretched to the clip area under the header so transparent
				// header pixels show it rather than list rows; its old bounds are put back because
				// the drawable is shared.
				backgroundDrawable.setBounds(canvas.getClipBounds());
				backgroundDrawable.draw(canvas);
				backgroundDrawable.setBounds(backup);
			} else if (getBackground() != null) {
				Drawable background = getBackground();
				Rect backup = background.copyBounds();
				background.setBounds(canvas.getClipBounds());
				background.draw(canvas);
				background.setBounds(backup);
			} else if (getFragment() != null && getFragment().getEIActivityView() != null) {
				if (getFragment().getEIActivityView().getBackground() != null) {
					Drawable background = getFragment().getEIActivityView().getBackground();
					Rect backup = background.copyBounds();
					background.setBounds(canvas.getClipBounds());
					background.draw(canvas);
					background.setBounds(backup);
				}
			}

			// draw the cached bitmap for the header, using the supplied drawing paint
			canvas.drawBitmap(stickyHeaderView.getDrawingCache(), 0, 0, paint);

			// Restore canvas to its original state
			canvas.restore();
		}
	}

	public void drawDivider(Canvas canvas, Rect bounds, int position) {
		Drawable divider = null;
		if (getAdapter() instanceof EIListAdapter) {
			EIListAdapter adapter = (EIListAdapter) getAdapter();
			divider = adapter.getDividerDrawableAtIndex(position);
		} else if (getAdapter() instanceof WrapperListAdapter && ((WrapperListAdapter) getAdapter()).getWrappedAdapter() instanceof EIListAdapter) {
			EIListAdapter adapter = (EIListAdapter) ((WrapperListAdapter) getAdapter()).getWrappedAdapter();
			divider = adapter.getDividerDrawableAtIndex(position);
		}
		if (divider == null) {
			// Falls back to the list's own divider; if that is also null, setBounds throws.
			divider = getDivider();
		}
		divider.setBounds(bounds);
		divider.draw(canvas);
	}

	public EIListFragmentTemplate getFragment() {
		return fragment;
	}

	public Bitmap getStickyHeader() {
		return stickyHeaderBitmap;
	}

	public int getStickyHeaderBitmapTopOffset() {
		return stickyHeaderBitmapTopOffset;
	}

	/**
	 * @return View set by {@link #setStickyHeaderView(View)}, or null if none set.
	 */
	public View getStickyHeaderView() {
		return stickyHeaderView;
	}

	public void setFragment(EIListFragmentTemplate fragment) {
		this.fragment = fragment;
	}

	public void setStickyHeader(Bitmap stickyHeaderBitmap) {
		if (this.stickyHeaderBitmap != null) {
			// The old bitmap is recycled before it is replaced, so earlier callers of
			// getStickyHeader must not keep using it.
			this.stickyHeaderBitmap.recycle();
		}
		if (stickyHeaderBitmap != null) {
			// Copies into a new bitmap of the same size and config so the background can sit under
			// the header's transparent pixels.
			this.stickyHeaderBitmap = Bitmap.createBitmap(stickyHeaderBitmap.getWidth(), stickyHeaderBitmap.getHeight(), stickyHeaderBitmap.getConfig());
			Canvas bitmapCanvas = new Canvas(this.stickyHeaderBitmap);

			if (getFragment() != null && getFragment().getBackgroundForStickySection() != null) {
				Drawable background = getFragment().getBackgroundForStickySection();
				// Draws with the drawable's current bounds, unlike dispatchDraw, which stretches
				// it to the clip area.
				background.draw(bitmapCanvas);
			} else if (getBackground() != null) {
				Drawable background = getBackground();
				background.draw(bitmapCanvas);
			} else if (getFragment() != null && getFragment().getEIActivityView() != null) {
				if (getFragment().getEIActivityView().getBackground() != null) {
					Drawable background = getFragment().getEIActivityView().getBackground();
					background.draw(bitmapCanvas);
				}
			}
			bitmapCanvas.drawBitmap(stickyHeaderBitmap, 0, 0, paint);
		} else {
			this.stickyHeaderBitmap = stickyHeaderBitmap;
		}
	}

	public void setStickyHeaderBitmapTopOffset(int stickyHeaderBitmapTopOffset) {
		this.stickyHeaderBitmapTopOffset = stickyHeaderBitmapTopOffset;
	}

	/**
	 * Set a view to behave as a sticky header to the ListView.
	 * 
	 * @param header
	 *            View to draw as the sticky header. Set null for no header.
	 */
	public void setStickyHeaderView(View header) {
		stickyHeaderView = header;
		overScroll = false;
		// A new header makes dispatchDraw hide the live view once its drawing cache is ready.
		bitmapNeedsRefresh = true;
	}

	public void showNextSection() {
		// Assumes an EIListAdapter set directly; a wrapping adapter throws ClassCastException
		// here.
		EIListAdapter adapter = (EIListAdapter) getAdapter();
		int firstVisibleEntryPosition = adapter.getNextSectionId();
		// -1 means there is no next section, so nothing scrolls.
		if (firstVisibleEntryPosition == -1) {
			return;
		}
		smoothScrollToPositionFromTop(firstVisibleEntryPosition, 0);
	}

	public void showPreviousSection() {
		EIListAdapter adapter = (EIListAdapter) getAdapter();
		int firstVisibleEntryPosition = adapter.getPreviousSectionId();
		if (firstVisibleEntryPosition == -1) {
			return;
		}
		smoothScrollToPositionFromTop(firstVisibleEntryPosition, 0);
	}
}
