/*
 * Holds a label's size and its animated position. The subclass layout sets width and height, and
 * callers set a target. updateDraw moves the current point one step closer per call, and
 * doDraw(Canvas) draws at the current point through the subclass's doDraw.
 */
package com.ei.ar;

import android.graphics.Canvas;

import com.ei.location.bo.POI;

/**
 * On-screen label of a POI in the AR view. Its position slides from the current one to the target
 * one over the next redraws.
 */
public abstract class POIGUI {

	public final POI poi;

	public int width = 0;
	public int height = 0;

	public float currentX = 0;
	public float currentY = 0;
	public float targetX = 0;
	public float targetY = 0;

	/** Frames left to reach the target position. */
	public int nextNumberOfRedraw = 0;

	/** {@code true} while the label is off screen, so it slides in again when it comes back. */
	public boolean wasHidden = true;

	/** {@code false} for a label drawn flat, as the focused label of the arrow mode. */
	public boolean canRotate = true;

	public POIGUI(POI poi) {
		this.poi = poi;
	}

	/**
	 * Moves the label one step towards its target, e.g. a third of the way when three redraws are
	 * left.
	 */
	public void updateDraw() {
		// Trace: from 0 towards 90 with 3 redraws left, the steps give 30, then 60, then the else
		// branch snaps to 90; a count of 1 or less jumps straight to the target.
		if (nextNumberOfRedraw > 1) {
			currentX += (targetX - currentX) / nextNumberOfRedraw;
			currentY += (targetY - currentY) / nextNumberOfRedraw;
			nextNumberOfRedraw--;
		} else {
			currentX = targetX;
			currentY = targetY;
			nextNumberOfRedraw = 0;
		}
	}

	public void doDraw(Canvas canvas) {
		doDraw(canvas, currentX, currentY);
	}

	public abstract void doDraw(Canvas canvas, float x, float y);

	/**
	 * Lays the label out again after the distance of its POI changed.
	 */
	public abstract void updateLayoutForDistance();
}
