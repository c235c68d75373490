/*
 * Drawable that paints a blurred shadow and then a rounded card over it, the card's colour chosen
 * from a ColorStateList by the drawable state. A bounds change recomputes the card rectangle,
 * inset by shadowSize. draw uses that rectangle for both shapes, and getPadding reports the same
 * inset so content stays inside the card. A static helper, when set, replaces the canvas call for
 * the card shape in every instance.
 */
package com.ei.views;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

/**
 * Rounded rectangle background drawn over a blurred shadow of the given colour. The card sits
 * inside the bounds, inset by the shadow size on every side; that inset is the drawable padding.
 */
public class RoundRectDrawableWithShadow extends Drawable {

	/**
	 * Draws the rounded rectangle of the card; when none is set the canvas draws it.
	 */
	public interface RoundRectHelper {
		void drawRoundRect(Canvas canvas, RectF bounds, float cornerRadius, Paint paint);
	}

	public static RoundRectHelper sRoundRectHelper;

	/** Bounds of the card itself, without its shadow. */
	public final RectF mCardBounds = new RectF();

	public final float shadowSize;

	private final float cornerRadius;
	private final ColorStateList backgroundColor;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
	private final Paint shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public RoundRectDrawableWithShadow(Resources resources, ColorStateList backgroundColor, int shadowColor,
									   float radius, float shadowSize, float maxShadowSize) {
		this.backgroundColor = backgroundColor;
		this.cornerRadius = radius;
		// Clamped to 0..maxShadowSize: for example, 12 with a maximum of 8 gives 8, and a negative
		// size gives 0, which turns the shadow off.
		this.shadowSize = Math.max(0, Math.min(shadowSize, maxShadowSize));
		paint.setColor(backgroundColor.getColorForState(getState(), backgroundColor.getDefaultColor()));
		shadowPaint.setColor(shadowColor);
		if (this.shadowSize > 0) {
			// The blur radius is half the shadow size; for example, an 8 px shadow gets 4 px of
			// blur.
			shadowPaint.setMaskFilter(new BlurMaskFilter(this.shadowSize / 2, BlurMaskFilter.Blur.NORMAL));
		}
	}

	@Override
	protected void onBoundsChange(Rect bounds) {
		super.onBoundsChange(bounds);
		// For example, bounds 0,0,100,60 with an 8 px shadow give card bounds 8,8,92,52.
		mCardBounds.set(bounds.left + shadowSize, bounds.top + shadowSize, bounds.right - shadowSize, bounds.bottom - shadowSize);
	}

	@Override
	public void draw(Canvas canvas) {
		if (shadowSize > 0) {
			// The shadow falls a little below the card, as light comes from above.
			int saveCount = canvas.save();
			canvas.translate(0, shadowSize / 2);
			canvas.drawRoundRect(mCardBounds, cornerRadius, cornerRadius, shadowPaint);
			canvas.restoreToCount(saveCount);
		}
		if (sRoundRectHelper != null) {
			sRoundRectHelper.drawRoundRect(canvas, mCardBounds, cornerRadius, paint);
		} else {
			canvas.drawRoundRect(mCardBounds, cornerRadius, cornerRadius, paint);
		}
	}

	@Override
	public boolean getPadding(Rect padding) {
		// Rounded up so that a fractional shadow such as 7.5 reserves 8 whole pixels and content
		// never overlaps it.
		int inset = (int) Math.ceil(shadowSize);
		padding.set(inset, inset, inset, inset);
		return true;
	}

	@Override
	public boolean isStateful() {
		return backgroundColor.isStateful();
	}

	@Override
	protected boolean onStateChange(int[] state) {
		int color = backgroundColor.getColorForState(state, backgroundColor.getDefaultColor());
		// Returning false for an unchanged colour saves a redraw.
		if (color == paint.getColor()) {
			return false;
		}
		paint.setColor(color);
		invalidateSelf();
		return true;
	}

	@Override
	public void setAlpha(int alpha) {
		paint.setAlpha(alpha);
		shadowPaint.setAlpha(alpha);
		invalidateSelf();
	}

	@Override
	public void setColorFilter(ColorFilter colorFilter) {
		// The filter applies to the card only; the shadow keeps its colour.
		paint.setColorFilter(colorFilter);
		invalidateSelf();
	}

	@Override
	public int getOpacity() {
		return PixelFormat.TRANSLUCENT;
	}
}
