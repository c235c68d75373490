/*
 * A text view that changes its text appearance to match its current drawable state, with an extra
 * custom error state on top of the platform states. The constructor reads up to six optional style
 * resource ids and a textIsStatic flag from XML attributes. setInError flips the error flag and
 * refreshes drawable state; onCreateDrawableState then adds the error state, and the overridden
 * refreshDrawableState calls refreshStyleState, which applies exactly one style chosen by a fixed
 * priority.
 */
package com.ei.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import com.ei.R;

import java.util.Arrays;

public class EITextView extends AppCompatTextView implements EIStyleStateInterface,EIStateErrorInterface {

	/**
	 * Merged into the drawable state only while inError is true, so selectors and
	 * refreshStyleState can detect the error condition.
	 */
	public static final int[] ERROR_STATE_SET = { R.attr.state_error};
	public static final int DEFAULT_STYLE_ATTR = android.R.attr.textViewStyle;

	public final int defaultStyleId;
	public final int pressedStyleId;
	public final int focusStyleId;
	public final int errorStyleId;
	public final int disabledStyleId;
	public final int selectedStyleId;

	public boolean inError=false;
	public boolean isTextStatic=false;

	public EITextView(Context context) {
		this(context, null);
	}

	public EITextView(Context context, AttributeSet attrs) {
		this(context, attrs, DEFAULT_STYLE_ATTR);
	}

	public EITextView(Context context, AttributeSet attrs, int defStyleAttr) 
	{
		super(context, attrs, defStyleAttr);

		final TypedArray styles = context.obtainStyledAttributes(attrs, R.styleable.EIStyleState, defStyleAttr, 0);

		// Each id is -1 when the attribute is absent, and refreshStyleState ignores any id that is
		// not greater than zero.
		defaultStyleId = styles.getResourceId(R.styleable.EIStyleState_styleDefault, -1);
		pressedStyleId = styles.getResourceId(R.styleable.EIStyleState_stylePressed, -1);
		focusStyleId = styles.getResourceId(R.styleable.EIStyleState_styleFocus, -1);
		errorStyleId = styles.getResourceId(R.styleable.EIStyleState_styleError, -1);
		disabledStyleId = styles.getResourceId(R.styleable.EIStyleState_styleDisabled, -1);
		selectedStyleId = styles.getResourceId(R.styleable.EIStyleState_styleSelected, -1);
		styles.recycle();

		//isTextStatic
		final TypedArray values = context.obtainStyledAttributes(attrs, R.styleable.EITextView, defStyleAttr, 0);
		// Read once at construction and exposed only through isTextStatic; nothing else in this
		// class acts on it.
		isTextStatic = values.getBoolean(R.styleable.EITextView_textIsStatic,false);
		values.recycle();
	}
	@Override
	public boolean isInError() 
	{
		return inError;
	}

	public boolean isTextStatic() {
		return isTextStatic;
	}

	@Override
	public int[] onCreateDrawableState(int extraSpace) 
	{
		// Reserves one extra slot when in error so mergeDrawableStates has room for the error
		// state; with extraSpace 0 and the flag set, the array gets one spare entry.
		int[] drawableState = super.onCreateDrawableState(extraSpace + (isInError()?1:0));
		if (isInError()) 
		{
			TextView.mergeDrawableStates(drawableState,ERROR_STATE_SET);
		}
		return drawableState;
	}

	@Override
	public void refreshDrawableState() 
	{
		super.refreshDrawableState();
		// Must run after the superclass call so getDrawableState already reflects the updated
		// states, including the error state.
		refreshStyleState();
	}

	@Override
	public void refreshStyleState() {
		final int[] drawableState = getDrawableState();
		// binarySearch below only gives correct answers on a sorted array.
		Arrays.sort(drawableState);

		//read which states are currently active
		final boolean isDisabled = Arrays.binarySearch(drawableState, android.R.attr.state_enabled) > -1?false:true;
		final boolean isInError = Arrays.binarySearch(drawableState,R.attr.state_error)>-1?true:false;
		final boolean isFocused = Arrays.binarySearch(drawableState, android.R.attr.state_focused) > -1?true:false;
		final boolean isPressed = Arrays.binarySearch(drawableState, android.R.attr.state_pressed) > -1?true:false;
		final boolean isSelected = Arrays.binarySearch(drawableState, android.R.attr.state_selected) > -1?true:false;

		//apply the style of the highest-priority active state that has one, else the default style
		if (isDisabled && disabledStyleId > 0) {
			setTextAppearance(getContext(), disabledStyleId);
		} else if (isPressed && pressedStyleId > 0) {
			setTextAppearance(getContext(), pressedStyleId);
		} else if (isInError && errorStyleId > 0) {
			setTextAppearance(getContext(), errorStyleId);
		} else if (isSelected && selectedStyleId > 0) {
			setTextAppearance(getContext(), selectedStyleId);
		} else if (isFocused && focusStyleId > 0) {
			setTextAppearance(getContext(), focusStyleId);
		} else if (defaultStyleId > 0){
			setTextAppearance(getContext(), defaultStyleId);
		}
	}

	@Override
	public void setInError(boolean st) 
	{
		// Refreshing only on a real change avoids recomputing drawable state and reapplying a
		// style when the flag is set to its current value.
		if (inError!=st)
		{
			inError=st;
			refreshDrawableState();
		}
	}
}
