/*
 * Mutable row model for an EI list: a view type that selects the row kind and drives EIFilter, a
 * represented object, click and alignment flags, and state for checkbox, seek bar and spinner
 * rows. Fields are public and also exposed through getters and setters. Only hidden is read and
 * written under the item's monitor.
 */
package com.ei.adapters.items;

import android.animation.ObjectAnimator;

import java.util.ArrayList;

public class EIListItem {

    /**
     * Every constructor overwrites this default with its argument.
     */
    public EIListViewType viewType = EIListViewType.VIEW_TYPE_1;

    public Object representedObject;
    public Object tag;
    public boolean isAlignRight;
    public boolean isClickable = false;
    public boolean isLongClickable = false;

    public boolean hidden = false;

    public boolean checkboxCheck = false;
    /**
     * Starts true for every new item.
     */
    public boolean invalidated = true;

	/**
	 * Starts at -1.0; nothing in this class reads it besides getHeight.
	 */
	public float height = -1.0f;

    /**
     * The seek bar and spinner values all start at 0 until set.
     */
    public int minSeekbarValue;
    public int maxSeekbarValue;
    public int currentSeekbarValue;
    public int stepSeekbarValue;
    public int spinnerSelectedValue;

    /**
     * Returns the live list, not a copy.
     */
    public ArrayList<ObjectAnimator> getAdditionAnimation() {
        return additionAnimations;
    }

    public void setAdditionAnimation(ArrayList<ObjectAnimator> additionAnimations) {
        this.additionAnimations = additionAnimations;
    }

    /**
     * Starts as an empty list, so getAdditionAnimation is non-null unless null is passed to the
     * setter.
     */
    public ArrayList<ObjectAnimator> additionAnimations = new ArrayList<>();

    public EIListItem(EIListViewType viewType, Object representedObject, boolean isClickable) {
        super();
        this.viewType = viewType;
        this.representedObject = representedObject;
        this.isClickable = isClickable;
    }

    public EIListItem(EIListViewType viewType, Object representedObject, boolean isClickable, boolean isLongClickable) {
        super();
        this.viewType = viewType;
        this.representedObject = representedObject;
        // A long-clickable item is always clickable: passing (false, true) stores isClickable
        // true.
        this.isClickable = isClickable || isLongClickable;
        this.isLongClickable = isLongClickable;
    }

    /**
     * Same click rule as the four-argument constructor, with alignment set through setAlignRight.
     */
    public EIListItem(EIListViewType viewType, Object representedObject, boolean isClickable, boolean isLongClickable, boolean isAlignRight) {
        super();
        this.viewType = viewType;
        this.representedObject = representedObject;
        this.isClickable = isClickable || isLongClickable;
        this.isLongClickable = isLongClickable;
        this.setAlignRight(isAlignRight);
    }

    public EIListViewType getViewType() {
        return viewType;
    }

    public Object getRepresentedObject() {
        return representedObject;
    }

    public boolean isClickable() {
        return isClickable;
    }

    public boolean isLongClickable() {
        return this.isLongClickable;
    }

    @Override
    public String toString() {
        // Uses the represented object's text when present; otherwise falls back to Object's
        // class-and-hash form.
        if (this.getRepresentedObject() != null) {
            return this.getRepresentedObject().toString();
        }
        return super.toString();
    }

    public void setViewType(EIListViewType viewType) {
        this.viewType = viewType;
    }

    public void setRepresentedObject(Object representedObject) {
        this.representedObject = representedObject;
    }

    public void setClickable(boolean isClickable) {
        this.isClickable = isClickable;
    }

    public void setLongClickable(boolean isLongClickable) {
        this.isLongClickable = isLongClickable;
    }

    public void setAlignRight(boolean isAlignRight) {
        this.isAlignRight = isAlignRight;
    }

    public boolean isAlignRight() {
        return this.isAlignRight;
    }

    public Object getTag() {
        return this.tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    /**
     * Synchronized, unlike the other accessors, so reads and writes of hidden from different
     * threads go through the item's lock.
     */
    public synchronized boolean isHidden() {
        return this.hidden;
    }

    public synchronized void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    public boolean isCheckboxChecked() {
        return this.checkboxCheck;
    }

    public void setCheckboxChecked(boolean checkboxCheck) {
        this.checkboxCheck = checkboxCheck;
    }

    /**
     * Offset from the minimum rounded down to a multiple of the step: min 10, current 37, step 5
     * gives 27 / 5 = 5, then 5 * 5 = 25. A step of 0 throws ArithmeticException, and a negative
     * offset rounds toward zero.
     */
    public int getSeekbarSteppedProgress() {
        return (getCurrentSeekbarValue() - getMinSeekbarValue()) / getStepSeekbarValue() * getStepSeekbarValue();
    }

    public int getMinSeekbarValue() {
        return minSeekbarValue;
    }

    public void setMinSeekbarValue(int minSeekbarValue) {
        this.minSeekbarValue = minSeekbarValue;
    }

    public int getMaxSeekbarValue() {
        return maxSeekbarValue;
    }

    public void setMaxSeekbarValue(int maxSeekbarValue) {
        this.maxSeekbarValue = maxSeekbarValue;
    }

    public int getCurrentSeekbarValue() {
        return currentSeekbarValue;
    }

    public void setCurrentSeekbarValue(int currentSeekbarValue) {
        this.currentSeekbarValue = currentSeekbarValue;
    }

    public int getStepSeekbarValue() {
        return stepSeekbarValue;
    }

    public void setStepSeekbarValue(int stepSeekbarValue) {
        this.stepSeekbarValue = stepSeekbarValue;
    }

    public int getSpinnerSelectedValue() {
        return spinnerSelectedValue;
    }

    public void setSpinnerSelectedValue(int spinnerSelectedValue) {
        this.spinnerSelectedValue = spinnerSelectedValue;
    }

    public boolean isInvalidated() {
        return invalidated;
    }

    public void setInvalidated(boolean invalidated) {
        this.invalidated = invalidated;
    }

    public float getHeight() {
        return height;
    }

    public void setHeight(float height) {
        this.height = height;
    }
}
