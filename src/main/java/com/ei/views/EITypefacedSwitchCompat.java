/*
 * A switch that applies typeface styling from its attributes when built and again each time a text
 * appearance is set. The constructors chain into the four-argument one, which uses switchStyle
 * from this module's own resources rather than the platform's as the default style attribute, with
 * subpixel antialiasing off unless requested. A new EITypefaceImplementation performs the styling
 * on each call.
 */
package com.ei.views;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.ei.R;
import com.ei.views.typeface.EITypefaceImplementation;
import com.ei.views.typeface.EITypefaceInterface;

public class EITypefacedSwitchCompat extends SwitchCompat implements
		EITypefaceInterface {

	public EITypefacedSwitchCompat(Context context, AttributeSet attrs) {
		this(context, attrs, false);
	}

	public EITypefacedSwitchCompat(Context context, AttributeSet attrs,
			boolean subpixel) {
		// The default style attribute comes from com.ei.R, not android.R.
		this(context, attrs, R.attr.switchStyle, subpixel);
	}

	public EITypefacedSwitchCompat(Context context, AttributeSet attrs,
			int defStyle) {
		this(context, attrs, defStyle, false);
	}

	public EITypefacedSwitchCompat(Context context, AttributeSet attrs,
			int defStyleAttr, boolean enableSubpixelAntialiasing) {
		// Styling runs after SwitchCompat has finished its own construction, with defStyleRes
		// fixed at 0.
		super(context, attrs, defStyleAttr);
		styleTextView(this, this, attrs, defStyleAttr, 0);
		if (enableSubpixelAntialiasing) {
			// ORs the subpixel flag into the current paint flags, leaving the others in place.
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
		// Runs after the base call so the typeface matches the same appearance resource.
		styleTextViewTextAppearance(this, this, resid);
	}

	@Override
	public String getCustomFont(EITypefaceType type) {
		// No custom font is returned for any type.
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
