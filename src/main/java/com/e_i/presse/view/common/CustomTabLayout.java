package com.e_i.presse.view.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.e_i.presse.view.utils.TypefaceUtils;
import com.google.android.material.tabs.TabLayout;

/**
 * Class for custom tab layout
 */
public class CustomTabLayout extends TabLayout {

    /**
     * Creates a new instance of CustomTabLayout
     * @param context Context
     */
    public CustomTabLayout(Context context) {
        this(context, null);
    }

    /**
     * Creates a new instance of CustomTabLayout
     * @param context Context
     * @param attrs Attributes
     */
    public CustomTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Creates a new instance of CustomTabLayout
     * @param context Context
     * @param attrs Attributes
     * @param defStyleAttr Defined style attribute
     */
    public CustomTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void addTab(@NonNull Tab tab, int position, boolean setSelected) {
        // The tab view must exist before its children can be styled, so the parent call comes
        // first.
        super.addTab(tab, position, setSelected);
        // The first child is the tab strip; the tab's own view sits at its position within that
        // strip.
        ViewGroup slidingTabStrip = (ViewGroup) ((ViewGroup) this.getChildAt(0)).getChildAt(tab.getPosition());
        int tabChildCount = slidingTabStrip.getChildCount();
        for (int i = 0; i < tabChildCount; i++) {
            View tabViewChild = slidingTabStrip.getChildAt(i);
            // Only text children get the font; icons and other children are untouched.
            if (tabViewChild instanceof TextView) {
                ((TextView) tabViewChild).setTypeface(TypefaceUtils.loadFranklinMedium(getContext()));
            }
        }
    }
}
