/*
 * Contract for views that can be flagged in error, read back by isInError and changed by
 * setInError.
 */
package com.ei.views;

/**
 * View that can be put in an error state.
 */
public interface EIStateErrorInterface {

	public boolean isInError();

	public void setInError(boolean inError);
}
