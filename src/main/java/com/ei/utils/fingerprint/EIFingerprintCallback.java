/*
 * Forwards fingerprint authentication events to the EIFingerprintListener given at construction:
 * each error, failed match or help message is logged first, then passed on with its code and text.
 * Success is left to subclasses, which override onAuthenticationSucceeded.
 */
package com.ei.utils.fingerprint;

import android.annotation.TargetApi;
import android.hardware.fingerprint.FingerprintManager;

import com.ei.utils.Log;
import com.ei.utils.fingerprint.listener.EIFingerprintListener;

@TargetApi(23)
public class EIFingerprintCallback extends FingerprintManager.AuthenticationCallback {

    public EIFingerprintListener listener;

    public EIFingerprintCallback(EIFingerprintListener listener) {
        this.listener = listener;
    }

    @Override
    public void onAuthenticationError(int errMsgId, CharSequence errString) {
        Log.e("fingerprint authentication error : code " + errMsgId + "\n" + errString);
        listener.onFingerprintError(errMsgId, errString);
    }

    /**
     * Called when a finger was read but not recognised; the reading goes on, so the listener may
     * be told more than once.
     */
    @Override
    public void onAuthenticationFailed() {
        Log.e("fingerprint authentication failed");
        listener.onWrongFingerprint();
    }

    @Override
    public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {
        Log.e("fingerprint authentication help : code " + helpMsgId + "\n" + helpString);
        listener.onFingerprintHelp(helpMsgId, helpString);
    }
}
