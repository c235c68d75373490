/*
 * Radio group that builds its buttons from an Adapter and reports selections as adapter items
 * instead of view ids. A button's index among the children is its adapter position, so
 * getSelectedItem maps the checked id to an index and then to an item. The notifyListeners flag
 * silences reporting while setAdapter and setSelection change the check from code.
 */
package com.ei.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import java.util.ArrayList;

/**
 * Radio group built from an adapter: one radio button per item, and the selection reported as the
 * item itself.
 */
public class EIRadioGroup extends RadioGroup {

	/**
	 * Notified when the user, or a selection asking for it, checks an item.
	 */
	public interface OnItemSelectedListener {
		void onItemSelected(Object item);
	}

	public Adapter adapter;

	public final ArrayList<OnItemSelectedListener> onItemSelectedListeners = new ArrayList<>();

	public boolean notifyListeners = true;

	public EIRadioGroup(Context context) {
		this(context, null);
	}

	public EIRadioGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Set through super, the group's single checked-change listener is what feeds
		// onItemSelectedListeners.
		super.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				Object item = getSelectedItem();
				// Unchecking sends -1 first when another button is checked: only a selection counts.
				if (notifyListeners && item != null) {
					// Iterates a copy, so a listener can add or remove listeners during the
					// callback without breaking the loop.
					for (OnItemSelectedListener listener : new ArrayList<>(onItemSelectedListeners)) {
						listener.onItemSelected(item);
					}
				}
			}
		});
	}

	/**
	 * Replaces the buttons by one per item of the adapter. An item view that is no radio button is
	 * replaced by a radio button showing the item's text.
	 */
	public void setAdapter(Adapter adapter) {
		this.adapter = adapter;
		// Off while rebuilding, so clearing the old check is never reported as a selection.
		notifyListeners = false;
		clearCheck();
		removeAllViews();
		if (adapter != null) {
			for (int position = 0; position < adapter.getCount(); position++) {
				// A null convertView makes the adapter create a fresh view for every position.
				View child = adapter.getView(position, null, this);
				if (!(child instanceof RadioButton)) {
					RadioButton button = new EIRadioButton(getContext(), null);
					button.setText(String.valueOf(adapter.getItem(position)));
					child = button;
				}
				// Fresh ids keep check and findViewById working even when the adapter's views
				// share an id or have none.
				child.setId(View.generateViewId());
				addView(child);
			}
		}
		notifyListeners = true;
	}

	public Adapter getAdapter() {
		return adapter;
	}

	public void addOnItemSelectedListener(OnItemSelectedListener listener) {
		onItemSelectedListeners.add(listener);
	}

	/**
	 * @return the position of the checked button, or -1 when none is checked.
	 */
	public int getSelectedItemPosition() {
		int checkedId = getCheckedRadioButtonId();
		// indexOfChild also gives -1 if the view found is not a direct child.
		return checkedId == View.NO_ID ? -1 : indexOfChild(findViewById(checkedId));
	}

	public Object getSelectedItem() {
		int position = getSelectedItemPosition();
		// Null when no adapter is set, when nothing is checked, or when the adapter now has fewer
		// items than the checked position.
		return adapter != null && position >= 0 && position < adapter.getCount() ? adapter.getItem(position) : null;
	}

	/**
	 * Checks the button of the position, or none for a position out of range.
	 */
	public void setSelection(int position, boolean notifyListeners) {
		this.notifyListeners = notifyListeners;
		if (position >= 0 && position < getChildCount()) {
			check(getChildAt(position).getId());
		} else {
			clearCheck();
		}
		// Listeners are always re-enabled afterwards; for example, setSelection(5, false) with
		// three buttons clears the check silently.
		this.notifyListeners = true;
	}

	/**
	 * Gives the child an equal share of the width.
	 */
	public void setSameWeightHorizontally(View child) {
		child.setLayoutParams(new RadioGroup.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
	}

	/**
	 * Sizes the child to its content.
	 */
	public void wrapHorizontally(View child) {
		child.setLayoutParams(new RadioGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0f));
	}
}
