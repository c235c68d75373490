/*
 * Auto-complete field that adds a custom error state to its drawable state and lets a shared
 * EIStyleStateHelper pick the text appearance from that state. setInError stores the flag in the
 * helper and refreshes the drawable state. onCreateDrawableState then merges the error set, and
 * the refreshDrawableState override hands the rebuilt state to the helper.
 */
package com.ei.views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatAutoCompleteTextView;

/**
 * Auto-complete text view whose text appearance follows its drawable state, with an error state, like {@link EITextView}.
 */
public class EIAutoCompleteTextView extends AppCompatAutoCompleteTextView implements EIStyleStateInterface, EIStateErrorInterface {

	private final EIStyleStateHelper styleState;

	public EIAutoCompleteTextView(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.autoCompleteTextViewStyle);
	}

	public EIAutoCompleteTextView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		styleState = new EIStyleStateHelper(context, attrs, defStyleAttr);
	}

	@Override
	public boolean isInError() {
		// The null test covers calls made while the superclass constructor runs, before styleState
		// is assigned; the view then counts as not in error.
		return styleState != null && styleState.inError;
	}

	@Override
	public void setInError(boolean inError) {
		if (styleState.inError != inError) {
			styleState.inError = inError;
			refreshDrawableState();
		}
	}

	@Override
	public int[] onCreateDrawableState(int extraSpace) {
		// Asks for one more slot when in error, so the error state fits.
		int[] drawableState = super.onCreateDrawableState(extraSpace + (isInError() ? 1 : 0));
		if (isInError()) {
			mergeDrawableStates(drawableState, EITextView.ERROR_STATE_SET);
		}
		return drawableState;
	}

	@Override
	public void refreshDrawableState() {
		super.refreshDrawableState();
		refreshStyleState();
	}

	@Override
	public void refreshStyleState() {
		if (styleState != null) {
			styleState.refreshStyleState(this);
		}
	}
}
