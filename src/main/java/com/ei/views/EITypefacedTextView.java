/*
 * A state-styled text view that also applies typeface styling from its attributes when built and
 * whenever a text appearance is set. Because EITextView.refreshStyleState switches styles through
 * setTextAppearance, which is overridden here, every state-driven style change also reapplies the
 * typeface for that style. The constructors chain into the four-argument one with textViewStyle
 * and subpixel antialiasing off as defaults, and styling is delegated to a new
 * EITypefaceImplementation per call.
 */
package com.ei.views;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

import com.ei.views.typeface.EITypefaceImplementation;
import com.ei.views.typeface.EITypefaceInterface;

public class EITypefacedTextView extends EITextView implements
		EITypefaceInterface {

	public EITypefacedTextView(Context context, AttributeSet attrs) {
		this(context, attrs, false);
	}

	public EITypefacedTextView(Context context, AttributeSet attrs,
			boolean subpixel) {
		this(context, attrs, android.R.attr.textViewStyle, subpixel);
	}

	public EITypefacedTextView(Context context, AttributeSet attrs, int defStyle) {
		this(context, attrs, defStyle, false);
	}

	public EITypefacedTextView(Context context, AttributeSet attrs,
			int defStyleAttr, boolean enableSubpixelAntialiasing) {
		// EITextView reads its state style ids and textIsStatic flag here before typeface styling
		// runs with defStyleRes 0.
		super(context, attrs, defStyleAttr);
		styleTextView(this, this, attrs, defStyleAttr, 0);
		if (enableSubpixelAntialiasing) {
			// The subpixel flag is ORed in so other paint flags are kept.
			setPaintFlags(getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG);
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.widget.TextView#setTextAppearance(android.content.Context,
	 * int)
	 */
	@Override
	public void setTextAppearance(Context context, int resid) {
		super.setTextAppearance(context, resid);
		// Also reached from EITextView.refreshStyleState, so the typeface follows each disabled,
		// pressed, error, selected, focus or default style it applies.
		styleTextViewTextAppearance(this, this, resid);
	}

	@Override
	public String getCustomFont(EITypefaceType type) {
		// Returns null whatever type is requested.
		return null;
	}

	@Override
	public void styleTextView(TextView textView, EITypefaceInterface thisView,
			AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		new EITypefaceImplementation().styleTextView(textView, thisView, attrs,
				defStyleAttr, defStyleRes);
	}

	@Override
	public void styleTextViewTextAppearance(TextView textView,
			EITypefaceInterface thisView, int textAppearanceResid) {
		new EITypefaceImplementation().styleTextViewTextAppearance(textView,
				thisView, textAppearanceResid);
	}
}
