/*
 * Single callback that receives the new size as one int.
 */
package com.ei.views.listener;

/**
 * Notified when the height of a cell changes.
 */
public interface EISizeChangedListener {

	public void onSizeChanged(int newSize);
}
