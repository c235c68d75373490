package com.ei.ar;

import com.ei.location.bo.POI;

public interface ARListener {

	/**
	 * NONE stands for a touch that hit no button.
	 */
	public enum ARButtonType {
		BACK, LOCK, UNLOCK, SETTINGS, NONE
	}
	/**
	 * Called when a button of the Augmented Reality Fragment is clicked.
	 */
	public void arButtonClicked(ARButtonType aButton);

	/**
	 * Called when the user's location has become accurate enough.
	 */
	public void onARLocalised();

	/**
	 * Called when the user touched a POI.
	 */
	public void poiWasClicked(POI aPOI);
}
