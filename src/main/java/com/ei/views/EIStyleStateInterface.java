package com.ei.views;

/**
 * View whose text appearance follows its drawable state.
 */
public interface EIStyleStateInterface {

	/**
	 * Applies the text appearance of the current state.
	 */
	public void refreshStyleState();
}
