/*
 * Runs fingerprint login and registration on top of the platform FingerprintManager and keystore
 * keys from FingerprintCryptoHelper, and reports results only through listener callbacks. With a
 * password, registerUser unlocks an encryption cipher, encrypts the password once the finger is
 * accepted, and hands the ciphertext and IV to its listener. storeEncryptedPasswordAndIv saves
 * them Base64-encoded, and logUserIn later rebuilds a decryption cipher from the saved IV and
 * decrypts the saved ciphertext. The passwordless variants only create or look up a key and report
 * success. All readings share one static CancellationSignal, so starting a reading cancels the
 * previous one.
 */
package com.ei.utils.fingerprint;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.os.CancellationSignal;
import android.text.TextUtils;
import android.util.Base64;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ei.EIApplication;
import com.ei.crypto.FingerprintCryptoHelper;
import com.ei.preferences.ReEIPreferences;
import com.ei.utils.Log;
import com.ei.utils.fingerprint.listener.EIFingerprintLoginListener;
import com.ei.utils.fingerprint.listener.EIFingerprintRegisterListener;
import com.google.gson.reflect.TypeToken;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.UnrecoverableKeyException;
import java.util.Locale;

import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;

public class EIFingerprintHelper {

    /**
     * Matched against the message of the cause of an IllegalBlockSizeException from doFinal: the
     * first triggers a bounded retry of the whole reading, and the second, in logUserIn, a
     * key-invalidated report.
     */
    public static final String FINGERPRINT_ERR_INVALID_OPERATION_HANDLE = "Invalid operation handle";
    public static final String FINGERPRINT_ERR_NOT_AUTHENTICATED = "Key user not authenticated";
    /**
     * Signal of the most recent reading, shared by both authenticate methods and
     * cancelAllFingerprintReadings; this class replaces it but never sets it back to null.
     */
    public static CancellationSignal cancellationSignal;

    /**
     * Starts a reading that unlocks a cipher under the key aliased FINGERPRINT_PWD plus iUser: an
     * encryption cipher when isEncryption, otherwise a decryption cipher seeded with the user's
     * stored IV. Cipher setup errors are thrown to the caller, and the outcome of the reading goes
     * only to callback. Without the USE_FINGERPRINT permission it returns quietly and callback is
     * never called.
     */
    @SuppressLint("MissingPermission")
    @TargetApi(23)
    public static void authenticate(String iUser,
                                    boolean isEncryption,
                                    FingerprintManager.AuthenticationCallback callback)
            throws Exception {

        // The previous reading is cancelled before its signal is replaced; otherwise it would keep
        // running with no reference left to cancel it.
        if (cancellationSignal != null) {
            cancellationSignal.cancel();
        }
        cancellationSignal = new CancellationSignal();

        FingerprintManager fingerprintManager = getFingerprintManager();

        FingerprintCryptoHelper fingerprintCryptoHelper = new FingerprintCryptoHelper("FINGERPRINT_PWD" + iUser);
        Cipher cipher;

        if (isEncryption) {
            cipher = fingerprintCryptoHelper.initEncryptionCipher();
        } else {
            String iv = ReEIPreferences.retrieveUserSpecificObject("FINGERPRINT_PWD_IV",
                    TypeToken.get(String.class),
                    "",
                    iUser);

            // The "" default above sends a missing IV here, and logUserIn reports the resulting
            // InvalidKeyException as an invalidated key.
            if (TextUtils.isEmpty(iv)) {
                throw new InvalidKeyException();
            } else {
                cipher = fingerprintCryptoHelper.initDecryptionCipher(Base64.decode(iv, Base64.DEFAULT));
            }
        }

        // Permission is checked only after the cipher is built, so key and IV errors still surface
        // when permission is missing.
        boolean isPermissionFingerprintGranted = EIApplication.getResourcesContext().checkSelfPermission(Manifest.permission.USE_FINGERPRINT) == PackageManager.PERMISSION_GRANTED;

        if (isPermissionFingerprintGranted) {
            // Wrapping the cipher in a CryptoObject ties it to this reading; the success callback
            // gets it back through result.getCryptoObject().
            fingerprintManager.authenticate(
                    new FingerprintManager.CryptoObject(cipher),
                    cancellationSignal,
                    0,
                    callback,
                    null);
        }
    }

    /**
     * Same flow as authenticate, but with no stored data: the cipher comes from initCipher(true,
     * key, null). The key is freshly created when isRegistration; otherwise it is looked up, with
     * a fallback to an older alias. Reaching the success callback is itself the result, since
     * nothing is decrypted.
     */
    @SuppressLint("MissingPermission")
    @TargetApi(23)
    public static void authenticateWithoutPassword(String iUser,
                                                   boolean isRegistration,
                                                   FingerprintManager.AuthenticationCallback callback)
            throws Exception {

        if (cancellationSignal != null) {
            cancellationSignal.cancel();
        }
        cancellationSignal = new CancellationSignal();

        FingerprintManager fingerprintManager = getFingerprintManager();

        FingerprintCryptoHelper fingerprintCryptoHelper = new FingerprintCryptoHelper("FINGERPRINT_PWD" + iUser);

        SecretKey keyUsed = null;
        if (isRegistration) {
            keyUsed = fingerprintCryptoHelper.createKey();
        } else {
            // Kept so that the first lookup's failure is rethrown only if the older alias yields
            // no key either.
            Exception exception = null;

            // We get key with new identifier
            // If not an exception is thrown
            try {
                keyUsed = fingerprintCryptoHelper.getKey();
            } catch (Exception e) {
                exception = e;
            }

            // we check key with old identifier
            // if there is a key with old identifier, it means that user was logged on the previous Implementation of Fingerprint
            // therefore we will create the new key (with new identifier) and use this one
            if (keyUsed == null) {
                fingerprintCryptoHelper = new FingerprintCryptoHelper("FINGERPRINT" + iUser);
                keyUsed = null;

                try {
                    keyUsed = fingerprintCryptoHelper.getKey();
                } catch (Exception e) {
                    Log.e(e);
                }

                if (keyUsed != null) {
                    fingerprintCryptoHelper = new FingerprintCryptoHelper("FINGERPRINT_PWD" + iUser);
                    keyUsed = fingerprintCryptoHelper.createKey();
                } else if (exception != null) {
                    // Neither alias gave a key and the first lookup threw, so that first
                    // exception, not any from the older alias, reaches the caller. If getKey
                    // returned null without throwing, keyUsed stays null and is passed on to
                    // initCipher.
                    throw exception;
                }
            }
        }

        Cipher cipher = fingerprintCryptoHelper.initCipher(true, keyUsed, null);

        boolean isPermissionFingerprintGranted = EIApplication.getResourcesContext().checkSelfPermission(Manifest.permission.USE_FINGERPRINT) == PackageManager.PERMISSION_GRANTED;

        if (isPermissionFingerprintGranted) {
            fingerprintManager.authenticate(
                    new FingerprintManager.CryptoObject(cipher),
                    cancellationSignal,
                    0,
                    callback,
                    null);
        }
    }

    /**
     * Cancels only the reading started last; if no reading has been started yet, it does nothing.
     */
    public static void cancelAllFingerprintReadings() {
        if (cancellationSignal != null) {
            cancellationSignal.cancel();
        }
    }

    /**
     * Creates a key under FINGERPRINT_PWD plus iUser exactly as passed, without formalizeUserId,
     * so it matches the alias logUserIn uses only for an id that is already upper-cased. The three
     * listed exceptions are logged and swallowed.
     */
    public static void createFingerprintKey(String iUser) {
        FingerprintCryptoHelper fingerprintCryptoHelper;

        try {
            fingerprintCryptoHelper = new FingerprintCryptoHelper("FINGERPRINT_PWD" + iUser);
            fingerprintCryptoHelper.createKey();
        } catch (InvalidAlgorithmParameterException | NoSuchProviderException | NoSuchAlgorithmException e) {
            Log.e(e);
        }
    }

    /**
     * Removes only the stored ciphertext and IV; the keystore key stays, and hasAssociatedKeys
     * becomes false.
     */
    public static void deleteAssociatedKeys(String iUser) {
        iUser = formalizeUserId(iUser);
        ReEIPreferences.removeUserSpecificObject("FINGERPRINT_PWD", iUser);
        ReEIPreferences.removeUserSpecificObject("FINGERPRINT_PWD_IV", iUser);
    }

    public static String formalizeUserId(@NonNull String userId) {
        // Upper-cases with the device's default locale, so "jdoe" becomes "JDOE"; the same id can
        // map differently under another locale, which changes both preference keys and key
        // aliases.
        return userId.toUpperCase(Locale.getDefault());
    }

    @TargetApi(23)
    @Nullable
    public static FingerprintManager getFingerprintManager() {
        // Asks the resources context first, then the application by class; the result can still be
        // null, and callers must handle that.
        FingerprintManager fingerprintManager = (FingerprintManager) EIApplication.getResourcesContext().getSystemService(Context.FINGERPRINT_SERVICE);

        if (fingerprintManager == null) {
            fingerprintManager = EIApplication.getApplication().getSystemService(FingerprintManager.class);
        }

        return fingerprintManager;
    }

    public static boolean hasAssociatedKeys(@NonNull String iUser) {
        iUser = formalizeUserId(iUser);
        String savedEncryptedPassword = ReEIPreferences.retrieveUserSpecificObject("FINGERPRINT_PWD", TypeToken.get(String.class), (String) null, iUser);
        String savedIv = ReEIPreferences.retrieveUserSpecificObject("FINGERPRINT_PWD_IV", TypeToken.get(String.class), (String) null, iUser);

        // Both entries must exist; reading with a null default keeps a missing entry apart from an
        // empty stored string.
        return savedEncryptedPassword != null && savedIv != null;
    }

    public static boolean isEligibleToFingerprint(Boolean isFingerPrintCheckWanted) throws NullPointerException {
        // Eligible only for a non-null FALSE flag on capable hardware. A null or TRUE flag gives
        // false without touching the hardware, and so without the NullPointerException that
        // isTechnicallyEligibleToFingerprint can throw.
        return isFingerPrintCheckWanted != null && !isFingerPrintCheckWanted && isTechnicallyEligibleToFingerprint();
    }

    /**
     * Throws NullPointerException when no FingerprintManager can be obtained; otherwise a true
     * result needs the permission, detected hardware and at least one enrolled fingerprint.
     */
    @SuppressLint("MissingPermission")
    @TargetApi(23)
    public static boolean isTechnicallyEligibleToFingerprint() throws NullPointerException {
        FingerprintManager fingerprintManager = getFingerprintManager();

        if (fingerprintManager == null) {
            throw new NullPointerException();
        } else {
            boolean isPermissionFingerprintGranted = EIApplication.getResourcesContext().checkSelfPermission(Manifest.permission.USE_FINGERPRINT) == PackageManager.PERMISSION_GRANTED;

            if (isPermissionFingerprintGranted) {
                return fingerprintManager.isHardwareDetected()
                        && fingerprintManager.hasEnrolledFingerprints();
            } else {
                return false;
            }
        }
    }

    /**
     * Decrypts the stored password with a fingerprint and hands it to listener.onUserLoggedIn.
     * nbTries bounds retries on the invalid operation handle error: each retry starts a fresh
     * reading with one try fewer, so nbTries 2 allows up to three readings before onException.
     */
    @TargetApi(23)
    public static void logUserIn(@Nullable final String iUserId,
                                 final int nbTries,
                                 EIFingerprintLoginListener listener) {

        // A null id is reported through the listener, not thrown.
        if (iUserId == null) {
            listener.onException(new NullPointerException());
        } else {
            final String formalizedUserId = formalizeUserId(iUserId);
            try {
                // the callback's own listener field would shadow the parameter inside it
                final EIFingerprintLoginListener loginListener = listener;
                // authenticate throws synchronously for cipher setup problems, which are caught
                // below; the outcome of the reading arrives later in this callback.
                authenticate(formalizedUserId, false, new EIFingerprintCallback(listener) {
                    @Override
                    public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
                        try {
                            // The stored Base64 ciphertext is decrypted with the cipher this
                            // reading unlocked, which was seeded with the stored IV, and is read
                            // back as UTF-8 to match registerUser's encoding.
                            String encodedPassword = ReEIPreferences.retrieveUserSpecificObject("FINGERPRINT_PWD",
                                    TypeToken.get(String.class),
                                    "",
                                    formalizedUserId);
                            byte[] encryptedPassword = Base64.decode(encodedPassword, Base64.DEFAULT);
                            byte[] clearPasswordByte = result.getCryptoObject().getCipher().doFinal(encryptedPassword);
                            String clearPassword = new String(clearPasswordByte, "UTF-8");
                            loginListener.onUserLoggedIn(clearPassword);
                        } catch (IllegalBlockSizeException e) {
                            // Assumes a cause with a message; a null message makes the switch
                            // throw out of this callback, as the catch below does not cover it.
                            String exceptionMessage = e.getCause().getMessage();
                            switch (exceptionMessage) {
                                case FINGERPRINT_ERR_INVALID_OPERATION_HANDLE:
                                    if (nbTries > 0) {
                                        // The retry passes the caller's original iUserId, which
                                        // the new call upper-cases again.
                                        logUserIn(iUserId, nbTries - 1, loginListener);
                                    } else {
                                        loginListener.onException(e);
                                    }
                                    break;
                                case FINGERPRINT_ERR_NOT_AUTHENTICATED:
                                    // Reported through onKeyInvalidated, the same path as the key
                                    // errors caught before the reading starts.
                                    loginListener.onKeyInvalidated(e);
                                    break;
                                default:
                                    loginListener.onException(e);
                                    break;
                            }
                        } catch (Exception e) {
                            Log.e(e);
                            loginListener.onException(e);
                        }
                    }
                });
            } catch (InvalidKeyException | KeyStoreException | UnrecoverableKeyException e) {
                listener.onKeyInvalidated(e);
            } catch (Exception e) {
                listener.onException(e);
            }
        }
    }

    /**
     * Passwordless login: a key is looked up, migrating from the older alias if needed, and a
     * successful reading only calls onUserLoggedInWithoutPassword. There is no retry count, and an
     * exception thrown by that listener call is logged, not passed back.
     */
    @TargetApi(23)
    public static void logUserInWithoutPassword(@Nullable final String iUserId,
                                                final EIFingerprintLoginListener listener) {
        if (iUserId == null) {
            listener.onException(new NullPointerException());
        } else {
            final String formalizedUserId = formalizeUserId(iUserId);
            try {
                final EIFingerprintLoginListener loginListener = listener;
                authenticateWithoutPassword(formalizedUserId, false, new EIFingerprintCallback(listener) {
                    @Override
                    public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
                        try {
                            loginListener.onUserLoggedInWithoutPassword();
                        } catch (Exception e) {
                            Log.e(e);
                        }
                    }
                });
            } catch (InvalidKeyException | KeyStoreException | UnrecoverableKeyException e) {
                listener.onKeyInvalidated(e);
            } catch (Exception e) {
                listener.onException(e);
            }
        }
    }

    /**
     * Registers a password: once the finger is accepted, the UTF-8 password bytes are encrypted,
     * and the listener receives the upper-cased id, the ciphertext and the IV the cipher
     * generated. Nothing is stored here. nbTryLeft bounds retries as nbTries does in logUserIn.
     */
    @TargetApi(23)
    public static void registerUser(@Nullable final String iUserId,
                                    final String iPassword,
                                    final int nbTryLeft,
                                    EIFingerprintRegisterListener listener) {
        if (iUserId == null || iPassword == null) {
            listener.onException(new NullPointerException());
        } else {
            final String formalizedUserId = formalizeUserId(iUserId);
            try {
                final EIFingerprintRegisterListener registerListener = listener;
                authenticate(formalizedUserId, true, new EIFingerprintCallback(listener) {
                    @Override
                    public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
                        try {
                            byte[] passwordEncrypted = result.getCryptoObject().getCipher().doFinal(iPassword.getBytes("UTF-8"));
                            // The IV is read from the cipher after encryption, because logUserIn
                            // needs it to build the matching decryption cipher.
                            byte[] passwordInitializationVector = result.getCryptoObject().getCipher().getParameters().getParameterSpec(IvParameterSpec.class).getIV();
                            registerListener.onUserRegistered(formalizedUserId, passwordEncrypted, passwordInitializationVector);
                        } catch (IllegalBlockSizeException e) {
                            // Only the invalid operation handle message leads to a retry; every
                            // other cause, including the not-authenticated one, goes to
                            // onException.
                            if (e.getCause().getMessage().equals(FINGERPRINT_ERR_INVALID_OPERATION_HANDLE)) {
                                if (nbTryLeft > 0) {
                                    // The retry gets the already upper-cased id, which the new
                                    // call upper-cases again.
                                    registerUser(formalizedUserId, iPassword, nbTryLeft - 1, registerListener);
                                } else {
                                    registerListener.onException(e);
                                }
                            } else {
                                registerListener.onException(e);
                            }

                        } catch (Exception e) {
                            registerListener.onException(e);
                        }
                    }
                });
            } catch (Exception e) {
                listener.onException(e);
            }
        }
    }

    /**
     * Passwordless registration: authenticateWithoutPassword creates a new key under
     * FINGERPRINT_PWD plus the upper-cased id before the reading, and a successful reading only
     * calls onUserRegisteredWithoutPassword.
     */
    @TargetApi(23)
    public static void registerUserWithoutPassword(@Nullable final String iUserId,
                                                   final EIFingerprintRegisterListener listener) {
        if (iUserId == null) {
            listener.onException(new NullPointerException());
        } else {
            final String formalizedUserId = formalizeUserId(iUserId);
            try {
                final EIFingerprintRegisterListener registerListener = listener;
                authenticateWithoutPassword(formalizedUserId, true, new EIFingerprintCallback(listener) {
                    @Override
                    public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
                        registerListener.onUserRegisteredWithoutPassword();
                    }
                });
            } catch (Exception e) {
                listener.onException(e);
            }
        }
    }

    /**
     * Saves what registerUser's listener received, Base64-encoded under the upper-cased id; these
     * are the two entries that hasAssociatedKeys checks and logUserIn reads back.
     */
    @TargetApi(23)
    public static void storeEncryptedPasswordAndIv(final String iUserId, byte[] encryptedPassword, byte[] initializationVector) {
        final String formalizedUserId = formalizeUserId(iUserId);
        String encodedEncryptedOt = Base64.encodeToString(encryptedPassword, Base64.DEFAULT);
        String ivString = Base64.encodeToString(initializationVector, Base64.DEFAULT);
        ReEIPreferences.storeUserSpecificObject("FINGERPRINT_PWD", encodedEncryptedOt, formalizedUserId);
        ReEIPreferences.storeUserSpecificObject("FINGERPRINT_PWD_IV", ivString, formalizedUserId);
    }
}
