package com.e_i.presse.view.common;

import android.content.Context;
import android.util.AttributeSet;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.e_i.presse.R;

/**
 * Class for loading views, displays a loading animation
 */
public class LoadingView extends ConstraintLayout {

    /**
     * Creates a new instance of LoadingView
     * @param context Context
     */
    public LoadingView(Context context) {
        this(context, null);
    }

    /**
     * Creates a new instance of LoadingView
     * @param context Context
     * @param attrs Attributes
     */
    public LoadingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Creates a new instance of LoadingView
     * @param context Context
     * @param attrs Attributes
     * @param defStyleAttr Defined style attribute
     */
    public LoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initializeLayout(context);
    }

    /**
     * Initializes the layout view
     * @param context Context
     */
    public void initializeLayout(Context context) {
        // The layout is attached to this view itself, so the loading content appears as its
        // children.
        inflate(context, R.layout.loading_view_layout, this);
    }
}
