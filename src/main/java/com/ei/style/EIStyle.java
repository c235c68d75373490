/*
 * Process-wide singleton of library style flags.
 */
package com.ei.style;

import android.content.Context;
import android.content.res.TypedArray;

import com.ei.R;

/**
 * Library look settings, read once from the theme of the first context that asks for them.
 */
public class EIStyle {

	private static EIStyle instance;

	public final boolean validateButtonOnLeft;

	private EIStyle(Context context) {
		TypedArray values = context.obtainStyledAttributes(new int[]{R.attr.eiValidateButtonOnLeft});
		// Gives false when the theme does not set the attribute.
		validateButtonOnLeft = values.getBoolean(0, false);
		// The TypedArray is recycled once the value is read, as the framework requires.
		values.recycle();
	}

	/**
	 * The first context passed wins; later calls ignore their context, so later theme changes are
	 * not seen.
	 */
	public static synchronized EIStyle getInstance(Context context) {
		if (instance == null) {
			instance = new EIStyle(context);
		}
		return instance;
	}

	/**
	 * @return {@code true} to put the validate button of forms before the cancel one.
	 */
	public boolean isValidateButtonOnLeft() {
		return validateButtonOnLeft;
	}
}
