/*
 * Sensor feedback apart from the outcome: errors and help messages come with the system id and
 * text.
 */
package com.ei.utils.fingerprint.listener;

/**
 * Feedback of the fingerprint sensor.
 */
public interface EIFingerprintListener {

    public void onFingerprintError(int errMsgId, CharSequence errString);

    public void onWrongFingerprint();

    public void onFingerprintHelp(int helpMsgId, CharSequence helpString);
}
