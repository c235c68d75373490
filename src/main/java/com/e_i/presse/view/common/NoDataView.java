package com.e_i.presse.view.common;

import android.content.Context;
import android.util.AttributeSet;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.e_i.presse.R;

/**
 * View displayed when there is no data to display
 */
public class NoDataView extends ConstraintLayout {

    /**
     * Creates a new instance of NoDataView
     * @param context Context
     */
    public NoDataView(Context context) {
        this(context, null);
    }

    /**
     * Creates a new instance of NoDataView
     * @param context Context
     * @param attrs Attributes
     */
    public NoDataView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Creates a new instance of NoDataView
     * @param context Context
     * @param attrs Attributes
     * @param defStyleAttr Defined style attribute
     */
    public NoDataView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initializeLayout(context);
    }

    /**
     * Initializes the layout view
     * @param context Context
     */
    public void initializeLayout(Context context) {
        // The layout is attached to this view itself, so the empty-state content appears as its
        // children.
        inflate(context, R.layout.no_data_view_layout, this);
    }
}
