/*
 * An auto-complete text view that applies typeface styling from its attributes when built and
 * again whenever a text appearance is set. Every constructor funnels into the four-argument one,
 * defaulting the style attribute to autoCompleteTextViewStyle and subpixel antialiasing to off.
 * The styling work itself is handed to a new EITypefaceImplementation on each call.
 */
package com.ei.views;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

import com.ei.views.typeface.EITypefaceImplementation;
import com.ei.views.typeface.EITypefaceInterface;

public class EITypefacedAutoCompleteTextView extends EIAutoCompleteTextView implements EITypefaceInterface {

	public EITypefacedAutoCompleteTextView(Context context, AttributeSet attrs) {
		this(context, attrs, false);
	}

	public EITypefacedAutoCompleteTextView(Context context, AttributeSet attrs, boolean subpixel) {
		this(context, attrs, android.R.attr.autoCompleteTextViewStyle, subpixel);
	}

	public EITypefacedAutoCompleteTextView(Context context, AttributeSet attrs, int defStyle) {
		this(context, attrs, defStyle, false);
	}

	public EITypefacedAutoCompleteTextView(Context context, AttributeSet attrs, int defStyleAttr, boolean enableSubpixelAntialiasing) {
		// Typeface styling runs after the superclass constructor so it acts on a fully built view,
		// with defStyleRes fixed at 0.
		super(context, attrs, defStyleAttr);
		styleTextView(this, this, attrs, defStyleAttr, 0);
		if (enableSubpixelAntialiasing)	{
			// ORs the flag into the existing paint flags, keeping any already set.
			setPaintFlags(getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG);
		}
	}

	/* (non-Javadoc)
	 * @see android.widget.TextView#setTextAppearance(android.content.Context, int)
	 */
	@Override
	public void setTextAppearance(Context context, int resid) {
		super.setTextAppearance(context, resid);
		// Runs after the base call so the typeface for the same appearance resource is applied on
		// top of it.
		styleTextViewTextAppearance(this, this, resid);
	}

	@Override
	public String getCustomFont(EITypefaceType type) {
		// Returns null for every typeface type.
		return null;
	}

	@Override
	public void styleTextView(TextView textView, EITypefaceInterface thisView, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		new EITypefaceImplementation().styleTextView(textView, thisView, attrs, defStyleAttr, defStyleRes);
	}

	@Override
	public void styleTextViewTextAppearance(TextView textView, EITypefaceInterface thisView, int textAppearanceResid) {
		new EITypefaceImplementation().styleTextViewTextAppearance(textView, thisView, textAppearanceResid);
	}
}
