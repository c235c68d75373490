/*
 * Row model for recycler lists with an int view type, a represented object, a click flag and
 * divider settings. A divider before the row defaults to on. Whether to draw one after it comes
 * from an explicit override when set, otherwise from the policy method.
 */
package com.ei.adapters.items;

import androidx.annotation.Nullable;

@SuppressWarnings("unused")
public class RecyclerItem {

    public int viewType;
    public Object representedObject;
    public boolean drawDividerBefore = true;
    // null means drawDividerAfterPolicy() decides
    public Boolean drawDividerAfter = null;
    /**
     * Default for the policy when no explicit drawDividerAfter is set; defaults to true.
     */
    public boolean drawDividerAfterPolicy = true;

    public boolean isClickable;

    public RecyclerItem(int viewType, @Nullable Object representedObject, boolean clickable) {
        this.viewType = viewType;
        this.representedObject = representedObject;
        isClickable = clickable;
    }

    public Object getRepresentedObject() {
        return representedObject;
    }

    public int getViewType() {
        return viewType;
    }

    public void setRepresentedObject(@Nullable Object representedObject) {
        this.representedObject = representedObject;
    }

    public boolean isClickable() {
        return isClickable;
    }

    public void setIsClickable(boolean clickable) {
        isClickable = clickable;
    }

    /**
     * View type -1500 always yields true, whatever the policy field holds.
     */
    public boolean drawDividerAfterPolicy() {
        return viewType == -1500 || drawDividerAfterPolicy;
    }

    public void setDrawDividerAfterPolicy(boolean drawDividerAfterPolicy) {
        this.drawDividerAfterPolicy = drawDividerAfterPolicy;
    }

    public void setDrawDividerBefore(boolean drawDividerBefore) {
        this.drawDividerBefore = drawDividerBefore;
    }

    public boolean drawDividerBefore() {
            return this.drawDividerBefore;
    }

    /**
     * Once set, this override wins over the policy; no method here clears it back to null.
     */
    public void setDrawDividerAfter(boolean drawAfter) {
        this.drawDividerAfter = drawAfter;
    }

    /**
     * Examples: override null, policy false, type 3 gives false; same with type -1500 gives true;
     * override false gives false for any type and policy.
     */
    public boolean drawDividerAfter() {
        return this.drawDividerAfter != null
                ? this.drawDividerAfter
                : this.drawDividerAfterPolicy();
    }
}
