package com.ei.ar;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import com.ei.controls.fragments.templates.EIARFragment;
import com.ei.location.bo.POI;
import com.ei.tools.DrawableTools;

/**
 * Built only with a fragment, so it cannot be inflated from XML.
 */
@SuppressLint("ViewConstructor")
public class Arrow extends View {

	/** The rotation of the arrow. */
	public int rotation=0;

	/** Half of the arrow width, used as rotation pivot. */
	public final float halfWidth;

	/** Half of the arrow height, used as rotation pivot. */
	public final float halfHeight;

	/** The width. */
	public final int width, height;

	public Bitmap arrow;

	/** The paint. */
	public final Paint paint=new Paint();

	public final EIARFragment fragment;

	/**
	 * Instantiates a new arrow.
	 */
	public Arrow(final EIARFragment fragment) {
		super(fragment.getEIActivity());
		this.fragment = fragment;
		width = fragment.getArrowDrawable().getIntrinsicWidth();
		height = fragment.getArrowDrawable().getIntrinsicHeight();
		halfWidth = width / 2;
		halfHeight = height / 2;
	}

	/**
	 * Do draw.
	 * If a POI is given, draws the arrow at the given offset, rotated to represent the
	 * location of that POI. The rotation is applied on the single canvas, which is
	 * saved and restored so that the drawing that follows is not affected.
	 *
	 * @param canvas the canvas
	 * @param focusedPOI the focused poi
	 */
	public void doDraw(final Canvas canvas, final POI focusedPOI, final float moveArrowX, final float moveArrowY) {
		// With no focused POI nothing is drawn and the canvas stays untouched.
		if (focusedPOI != null) {
			canvas.save();
			canvas.translate(moveArrowX, moveArrowY);
			// Find how many degrees must be turned for arrow
			rotation=0;
			// Each of the four cases maps screenX from 0 upward onto its own 90 degree quadrant;
			// screenX 1 ahead on the right gives 45 degrees and screenX 1 behind on the right
			// gives 135.
			if (focusedPOI.leftOrRight==0){
				if (focusedPOI.beforeOrBehind==1){
					// => f(x) = x/(x+1) * 90 + 180 (behaviour between 180 and 270)
					rotation=(int)((focusedPOI.screenX/(1.0+focusedPOI.screenX))*90.0)+180;
				} else
					// => f(x) = 90/(x+1) + 270 (behaviour between 270 and 360)
					rotation  = (int)(90/(focusedPOI.screenX+1)+270);
			} else{
				if (focusedPOI.beforeOrBehind==1){
					// => f(x) = 90/(x+1) + 90 (behaviour between 90 and 180)
					rotation=(int)(90/(focusedPOI.screenX+1)+90);
				} else
					// => f(x) = x/(x+1) * 90 (behaviour between 0 and 90)
					rotation=(int)((focusedPOI.screenX/(focusedPOI.screenX+1))*90);
			}
			// Pivots on the arrow's own centre, in coordinates already shifted by the translate.
			canvas.rotate(rotation,halfWidth,halfHeight);
			// Do draw route
			if (arrow == null) {
				// The drawable is turned into a bitmap on first draw only and then reused.
				arrow = DrawableTools.convertDrawableToBitmap(fragment.getArrowDrawable());
			}
			canvas.drawBitmap(arrow, 0, 0,paint);
			canvas.restore();
		}
	}
}
