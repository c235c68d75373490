/*
 * Draws a two-line POI label sized from its text. updateLayoutForDistance formats the distance and
 * measures both lines to set width and height. doDraw paints the background and the lines at a
 * top-left point, shrunk by distance when the 3D effect applies.
 */
package com.ei.ar;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.ei.controls.fragments.templates.EIARFragment;
import com.ei.location.bo.POI;

/**
 * Default POI label: the description of the POI over its distance, on the background and in the
 * text colour of the AR fragment. With the 3D effect a free label shrinks with the distance.
 */
public class EIPOIGUI extends POIGUI {

	public static final float TEXT_SIZE_DP = 14;
	public static final float MIN_SCALE = 0.6f;

	public final EIARFragment fragment;
	public final Drawable background;
	public final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	public final Rect padding = new Rect();
	public String distanceText = "";

	public EIPOIGUI(EIARFragment fragment, POI poi) {
		super(poi);
		this.fragment = fragment;
		this.background = fragment.getPOIBackgroundDrawable();
		if (background != null) {
			// Padding stays all zero without a background.
			background.getPadding(padding);
		}
		textPaint.setColor(fragment.getPOITextColor());
		textPaint.setTextSize(TEXT_SIZE_DP * fragment.getEIResources().getDisplayMetrics().density);
		// Runs last because it needs fragment, padding and the text size set above.
		updateLayoutForDistance();
	}

	/**
	 * Metres below a kilometre, else kilometres with one decimal, e.g. 850 m or 1,2 km.
	 */
	public String formatDistance(int distance) {
		if (distance < 1000) {
			return distance + " " + fragment.getDistanceUnitString();
		}
		// Truncates rather than rounds: 1250 gives 1, then 250 / 100 = 2, so "1,2 km" with a comma
		// separator, and 1999 gives "1,9 km".
		return distance / 1000 + fragment.getDecimalSeparatorString() + (distance % 1000) / 100 + " " + fragment.getKiloDistanceUnitString();
	}

	@Override
	public void updateLayoutForDistance() {
		distanceText = formatDistance(poi.distance);
		float textWidth = Math.max(textPaint.measureText(poi.description), textPaint.measureText(distanceText));
		width = (int) Math.ceil(textWidth) + padding.left + padding.right;
		height = (int) Math.ceil(2 * textPaint.getFontSpacing()) + padding.top + padding.bottom;
	}

	@Override
	public void doDraw(Canvas canvas, float x, float y) {
		int saveCount = canvas.save();
		if (canRotate && poi.ar != null && poi.ar.allow3DEffect && poi.ar.maxRadius > 0) {
			// With maxRadius 1000, a POI at 500 m gets 1 − 0.4 × 0.5 = 0.8 and one at 1000 m or
			// more gets 0.6; the pivot is the label centre, so the label shrinks in place.
			float scale = 1 - (1 - MIN_SCALE) * Math.min(1f, poi.distance / (float) poi.ar.maxRadius);
			canvas.scale(scale, scale, x + width / 2f, y + height / 2f);
		}
		if (background != null) {
			background.setBounds((int) x, (int) y, (int) x + width, (int) y + height);
			background.draw(canvas);
		}
		float lineHeight = textPaint.getFontSpacing();
		float textX = x + padding.left;
		// ascent() is negative, so this puts the glyph tops of the first line at the top padding.
		float baseline = y + padding.top - textPaint.ascent();
		canvas.drawText(poi.description, textX, baseline, textPaint);
		canvas.drawText(distanceText, textX, baseline + lineHeight, textPaint);
		// Undoes the scale before the next label is drawn on this canvas.
		canvas.restoreToCount(saveCount);
	}
}
