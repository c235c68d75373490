/*
 * Receives the outcome of a login: the decrypted password, a login without a password, an
 * invalidated key, or another exception. It also receives the sensor feedback.
 */
package com.ei.utils.fingerprint.listener;

/**
 * Outcome of a fingerprint login, which decrypts the stored password.
 */
public interface EIFingerprintLoginListener extends EIFingerprintListener {

    public void onUserLoggedIn(String clearPassword);

    public void onUserLoggedInWithoutPassword();

    /**
     * The key was invalidated, e.g. by a new fingerprint enrolled: the user must register again.
     */
    public void onKeyInvalidated(Exception e);

    public void onException(Exception e);
}
