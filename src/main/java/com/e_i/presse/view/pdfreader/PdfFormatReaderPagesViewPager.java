/*
 * Both touch entry points wrap ViewPager's own handling in a catch, so an event that makes it
 * throw IllegalArgumentException is neither paged nor reported as handled.
 */
package com.e_i.presse.view.pdfreader;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * Pager of the full page images: pinch-zooming a page can leave the pager with a pointer index it
 * no longer knows, which makes ViewPager throw; such events are dropped.
 */
public class PdfFormatReaderPagesViewPager extends ViewPager
{

	public PdfFormatReaderPagesViewPager(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev)
	{
		try {
			return super.onInterceptTouchEvent(ev);
		} catch(IllegalArgumentException e) {
			// Returning false lets the touched page keep the event instead of the pager taking it
			// over.
			return false;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev)
	{
		try {
			return super.onTouchEvent(ev);
		} catch(IllegalArgumentException e) {
			// Returning false reports the event as not consumed.
			return false;
		}
	}
}
