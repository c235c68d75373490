/*
 * Extends the preferences row with a seek bar's current, minimum, maximum and step values, and
 * works out the progress snapped to a multiple of the step.
 */
package com.ei.preferences.bo;

public class EISeekBarPreferencesItem extends EIPreferencesItem {
    public int   currentSeekbarValue;
    public int   minSeekbarValue;
    public int   maxSeekbarValue;
    public int   stepSeekbarValue;

    public EISeekBarPreferencesItem(String title, String hint, String preferenceName) {
        super(title, hint, preferenceName);
    }

    public int getCurrentSeekbarValue() {
        return currentSeekbarValue;
    }

    public int getMaxSeekbarValue() {
        return maxSeekbarValue;
    }
    
    public int getMinSeekbarValue() {
        return minSeekbarValue;
    }

    public int getSeekbarSteppedProgress() {
        // The offset from the minimum is rounded down to a whole step: with current 37, min 10 and
        // step 5, (27 / 5) * 5 = 25; integer division truncates toward zero, and a step of 0
        // throws ArithmeticException.
        return (getCurrentSeekbarValue() - getMinSeekbarValue()) / getStepSeekbarValue() * getStepSeekbarValue();
    }
    
    public int getStepSeekbarValue() {
        return stepSeekbarValue;
    }

    public void setCurrentSeekbarValue(int currentSeekbarValue) {
        this.currentSeekbarValue = currentSeekbarValue;
    }

    public void setMaxSeekbarValue(int maxSeekbarValue) {
        this.maxSeekbarValue = maxSeekbarValue;
    }

    public void setMinSeekbarValue(int minSeekbarValue) {
        this.minSeekbarValue = minSeekbarValue;
    }
    
    public void setStepSeekbarValue(int stepSeekbarValue) {
        this.stepSeekbarValue = stepSeekbarValue;
    }
}
