/*
 * Reads up to six text appearance ids from the EIStyleState attributes once, at construction, and
 * holds the error flag of the widget that owns it. On each refresh it inspects the widget's
 * drawable state. It then applies the appearance of the highest-priority state that has a style,
 * in this order: disabled, pressed, error, selected, focused, then default.
 */
package com.ei.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.TextView;

import com.ei.R;

import java.util.Arrays;

/**
 * State styles and error state shared by the styled text widgets, as {@link EITextView} does it:
 * the text appearance follows the drawable state, including the custom error state.
 */
final class EIStyleStateHelper {

	final int defaultStyleId;
	final int pressedStyleId;
	final int focusStyleId;
	final int errorStyleId;
	final int disabledStyleId;
	final int selectedStyleId;

	boolean inError = false;

	EIStyleStateHelper(Context context, AttributeSet attrs, int defStyleAttr) {
		final TypedArray styles = context.obtainStyledAttributes(attrs, R.styleable.EIStyleState, defStyleAttr, 0);
		// A missing attribute gives -1, which the > 0 tests in refreshStyleState treat as no style
		// for that state.
		defaultStyleId = styles.getResourceId(R.styleable.EIStyleState_styleDefault, -1);
		pressedStyleId = styles.getResourceId(R.styleable.EIStyleState_stylePressed, -1);
		focusStyleId = styles.getResourceId(R.styleable.EIStyleState_styleFocus, -1);
		errorStyleId = styles.getResourceId(R.styleable.EIStyleState_styleError, -1);
		disabledStyleId = styles.getResourceId(R.styleable.EIStyleState_styleDisabled, -1);
		selectedStyleId = styles.getResourceId(R.styleable.EIStyleState_styleSelected, -1);
		styles.recycle();
	}

	void refreshStyleState(TextView view) {
		// Sorted on a copy, since binary search needs ascending order and the array returned by
		// getDrawableState belongs to the view.
		final int[] drawableState = view.getDrawableState().clone();
		Arrays.sort(drawableState);
		// Disabled means state_enabled is absent, not that some disabled state is present.
		final boolean isDisabled = Arrays.binarySearch(drawableState, android.R.attr.state_enabled) < 0;
		final boolean isInError = Arrays.binarySearch(drawableState, R.attr.state_error) > -1;
		final boolean isFocused = Arrays.binarySearch(drawableState, android.R.attr.state_focused) > -1;
		final boolean isPressed = Arrays.binarySearch(drawableState, android.R.attr.state_pressed) > -1;
		final boolean isSelected = Arrays.binarySearch(drawableState, android.R.attr.state_selected) > -1;

		// For example, a pressed view in error with both styles set gets the pressed style; with
		// no pressed style it gets the error style. When no branch matches, the current appearance
		// is left as it is.
		if (isDisabled && disabledStyleId > 0) {
			view.setTextAppearance(view.getContext(), disabledStyleId);
		} else if (isPressed && pressedStyleId > 0) {
			view.setTextAppearance(view.getContext(), pressedStyleId);
		} else if (isInError && errorStyleId > 0) {
			view.setTextAppearance(view.getContext(), errorStyleId);
		} else if (isSelected && selectedStyleId > 0) {
			view.setTextAppearance(view.getContext(), selectedStyleId);
		} else if (isFocused && focusStyleId > 0) {
			view.setTextAppearance(view.getContext(), focusStyleId);
		} else if (defaultStyleId > 0) {
			view.setTextAppearance(view.getContext(), defaultStyleId);
		}
	}
}
