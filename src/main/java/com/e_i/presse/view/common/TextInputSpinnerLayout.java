package com.e_i.presse.view.common;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.ArrayRes;
import androidx.annotation.StringRes;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.e_i.presse.R;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * Displays a spinner with a label on top of it
 */
public class TextInputSpinnerLayout extends ConstraintLayout implements AdapterView.OnItemSelectedListener {

    /**
     * Spinner label
     */
    public TextView label;

    /**
     * Spinner layout for each item
     */
    public int itemLayout = 0;

    /**
     * Spinner layout for each item in dropdown
     */
    public int dropdownLayout = 0;

    /**
     * Spinner displayed in the layout
     */
    public Spinner spinner;

    /**
     * Weak reference used to inform Listener
     */
    public WeakReference<OnItemChosenListener> listenerReference;

    /**
     * Interface for listening to item chosen in spinner
     */
    public interface OnItemChosenListener {
        /**
         * Called when an item is chosen in spinner
         * @param layout Layout containing the spinner
         * @param item Value of item chosen
         * @param position Position of item chosen
         */
        void onItemChosen(View layout, Object item, int position);
    }

    /**
     * Creates a new instance of TextInputSpinnerLayout
     * @param context Context
     */
    public TextInputSpinnerLayout(Context context) {
        this(context, null);
    }

    /**
     * Creates a new instance of TextInputSpinnerLayout
     * @param context Context
     * @param attrs Attributes
     */
    public TextInputSpinnerLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Creates a new instance of TextInputSpinnerLayout
     * @param context Context
     * @param attrs Attributes
     * @param defStyleAttr Defined style attribute
     */
    public TextInputSpinnerLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Attributes are read before inflation so the item layouts are known before any adapter is
        // built.
        readAttributes(context, attrs);
        initializeLayout(context);
    }

    /**
     * Reads all the attributes from the custom stylable view
     * @param context Context
     * @param attrs Attributes
     */
    private void readAttributes(Context context, AttributeSet attrs) {
        if(attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.TextInputSpinnerLayout);
            // item layout attribute at index 1, dropdown layout attribute at index 0
            itemLayout = typedArray.getResourceId(1, 0);
            dropdownLayout = typedArray.getResourceId(0, 0);
            typedArray.recycle();
        }
        // Missing attributes fall back to the platform's plain spinner layouts.
        if(itemLayout == 0) {
            itemLayout = android.R.layout.simple_spinner_item;
        }
        if(dropdownLayout == 0) {
            dropdownLayout = android.R.layout.simple_spinner_dropdown_item;
        }
    }

    /**
     * Initializes the layout view
     * @param context Context
     */
    private void initializeLayout(Context context) {
        inflate(context, R.layout.text_input_spinner_layout, this);
        // Children are taken by index, so the inflated layout must keep the label first and the
        // spinner second.
        label = (TextView) getChildAt(0);
        spinner = (Spinner) getChildAt(1);

        spinner.setOnItemSelectedListener(this);
        // The spinner stays disabled until items are supplied through setItems.
        spinner.setEnabled(false);
    }

    /**
     * Defines the spinner items with an array adapter
     * @param adapter Adapter for items displayed in spinner
     * @param defaultSelectedItemPosition Default position of selected item in the list
     */
    private void setItems(ArrayAdapter adapter, int defaultSelectedItemPosition) {
        // verify adapter parameter
        if(adapter != null) {
            // specify the layout to use when the list of choices appears
            adapter.setDropDownViewResource(dropdownLayout);
            // apply the adapter to the spinner
            spinner.setAdapter(adapter);

            // check selected position
            if(defaultSelectedItemPosition >= 0 && defaultSelectedItemPosition < adapter.getCount()) {
                // Out-of-range positions, including negatives, keep the adapter's default first
                // selection.
                spinner.setSelection(defaultSelectedItemPosition);
            }

            // enable the spinner
            spinner.setEnabled(true);
        }
    }

    /**
     * The selected item in the spinner
     * @return The selected item in the spinner
     */
    public Object getSelectedItem() {
        return spinner.getSelectedItem();
    }

    /**
     * The selected item position in the spinner
     * @return The selected item position in the spinner
     */
    public int getSelectionItemPosition() {
        return spinner.getSelectedItemPosition();
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        if(listenerReference != null && listenerReference.get() != null) {
            // Also fires for the initial selection made when an adapter is set, not only for user
            // choices; dropped if the listener was collected.
            listenerReference.get().onItemChosen(this, parent.getItemAtPosition(position), position);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Enabling the layout also enables the spinner, even if no items were set yet.
        spinner.setEnabled(enabled);
    }

    /**
     * Defines the spinner items with a string array resource
     * @param arrayResourceId Identifier of string array resource
     * @param defaultSelectedItemPosition Default position of selected item in the list
     */
    public void setItemsArray(@ArrayRes int arrayResourceId, int defaultSelectedItemPosition) {
        // Items come from the resource array, shown with the item layout read from attributes.
        setItems(ArrayAdapter.createFromResource(getContext(), arrayResourceId, itemLayout), defaultSelectedItemPosition);
    }

    /**
     * Defines the spinner items
     * @param items Items used in the array
     * @param defaultSelectedItemPosition Default position of selected item in the list
     */
    public void setItemsArray(List<?> items, int defaultSelectedItemPosition) {
        // An empty list still enables the spinner, with nothing to select.
        setItems(new ArrayAdapter<>(getContext(), itemLayout, items), defaultSelectedItemPosition);
    }

    /**
     * Defines the string label of the spinner view
     * @param stringResourceId Identifier of string resource
     */
    public void setLabelText(@StringRes int stringResourceId) {
        setLabelText(getResources().getString(stringResourceId));
    }

    /**
     * Defines the string label of the spinner view
     * @param labelText Label text
     */
    public void setLabelText(String labelText) {
        label.setText(labelText);
    }

    /**
     * Defines the listener that reacts to the spinner change
     * @param listener The listener that will react to spinner selection
     */
    public void setListener(OnItemChosenListener listener) {
        // Only a weak reference is kept; the caller must hold a strong one.
        listenerReference = new WeakReference<>(listener);
    }

    /**
     * Sets selection of the spinner
     * @param position Position index of the item
     */
    public void setSelection(int position) {
        if(spinner != null) {
            // No range check here, unlike setItems; the position goes straight to the spinner.
            spinner.setSelection(position);
        }
    }
}
