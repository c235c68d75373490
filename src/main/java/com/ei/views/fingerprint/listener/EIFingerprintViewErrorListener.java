package com.ei.views.fingerprint.listener;

/**
 * Listener degli errori della view di fingerprint.
 */
public interface EIFingerprintViewErrorListener
{
	/**
	 * Called with the error title to animate to; equalTitle tells the view whether it matches the
	 * title already shown.
	 */
	void animateToError( String errorTitle, boolean equalTitle );
}
