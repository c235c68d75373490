/*
 * Clickable list item that stores collapsed and expanded heights and expanded and animated flags.
 * As a size-change listener it records every reported height as its expanded height. The animation
 * getters return no animator in this class.
 */
package com.ei.adapters.items;

import android.animation.Animator;
import android.view.View;

import com.ei.views.listener.EISizeChangedListener;

public class EIExpandableListItem extends EIListItem implements EISizeChangedListener {

    public int mCollapsedHeight;
    public int mExpandedHeight;
    public boolean mIsExpanded;
    public boolean mIsAnimated;

    public EIExpandableListItem(EIListViewType viewType, Object representedObject) {
        super(viewType, representedObject, true);
    }

    public int getCollapsedHeight() {
        return mCollapsedHeight;
    }

    public int getExpandedHeight() {
        return mExpandedHeight;
    }

    public boolean isAnimated() {
        return mIsAnimated;
    }

    public boolean isExpanded() {
        return mIsExpanded;
    }

    /**
     * Each size change overwrites only the expanded height; the collapsed height changes only
     * through setCollapsedHeight.
     */
    @Override
    public void onSizeChanged(int newHeight) {
        this.setExpandedHeight(newHeight);
    }

    public void setAnimated(boolean animated) {
        this.mIsAnimated = animated;
    }

    public void setCollapsedHeight(int collapsedHeight) {
        this.mCollapsedHeight = collapsedHeight;
    }

    public void setExpanded(boolean expanded) {
        this.mIsExpanded = expanded;
    }

    public void setExpandedHeight(int expandedHeight) {
        this.mExpandedHeight = expandedHeight;
    }

    /**
     * Returns null here; callers receive an animator only from a subclass that overrides this.
     */
    public Animator getExpandingAnimation(View viewToAnimate) {
        return null;
    }

    /**
     * Also null here, like getExpandingAnimation.
     */
    public Animator getCollapsingAnimation(View viewToAnimate) {
        return null;
    }


}
