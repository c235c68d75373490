/*
 * Registration hands back the user id, the encrypted password and its IV, which is needed to
 * decrypt the password later.
 */
package com.ei.utils.fingerprint.listener;

/**
 * Outcome of a fingerprint registration, which encrypts the password.
 */
public interface EIFingerprintRegisterListener extends EIFingerprintListener {

    public void onUserRegistered(String userId, byte[] passwordEncrypted, byte[] passwordInitializationVector);

    public void onUserRegisteredWithoutPassword();

    public void onException(Exception e);
}
