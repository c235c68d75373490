/*
 * Encrypts and decrypts strings with AES, taking both the key source and the block mode from a
 * Method value. Each call builds a new Cipher with createCipher and fetches the key with getKey,
 * both driven by the same method, so they always agree on block mode. A missing key or any
 * exception ends in null after logging, so callers must read null as failure, not as an empty
 * value.
 */
package com.ei.crypto;

import android.security.keystore.KeyProperties;
import android.util.Base64;

import com.ei.utils.Log;

import java.nio.charset.StandardCharsets;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;

/**
 * AES-256 encryption of the preferences. ECB is deterministic, so an encrypted key can be looked up
 * again; CBC starts each result with a random IV, so it is used for values. Results are Base64
 * without line breaks; every failure gives null.
 */
public class Encryption {

    /**
     * isCbc selects the IV-prefixed layout and isKeystore selects the key and cipher source; both
     * are derived from the constant alone.
     */
    public enum Method {
        /** Key derived from the project key. */
        DERIVATION_256_ECB,
        DERIVATION_256_CBC,
        /** Key held by the AndroidKeyStore. */
        KEYSTORE_256_ECB,
        KEYSTORE_256_CBC;

        public boolean isCbc() {
            return this == DERIVATION_256_CBC || this == KEYSTORE_256_CBC;
        }

        public boolean isKeystore() {
            return this == KEYSTORE_256_ECB || this == KEYSTORE_256_CBC;
        }
    }

    /**
     * Length of the IV prefix in CBC results, equal to the AES block size; decrypt always reads
     * the first 16 bytes as the IV.
     */
    public static final int IV_LENGTH = 16;

    /**
     * Keystore methods are authorized only when the AndroidKeyStore gives a key on this device.
     */
    public static boolean isMethodAuthorized(Method method) {
        // Derived methods return true without fetching a key because of the short circuit;
        // keystore methods fetch the key once to check it.
        return !method.isKeystore() || getKey(method) != null;
    }

    public static String encrypt(String clear, Method method) {
        if (clear == null) {
            return null;
        }
        try {
            Cipher cipher = createCipher(method);
            SecretKey key = getKey(method);
            if (key == null) {
                return null;
            }
            byte[] result;
            if (method.isCbc()) {
                if (method.isKeystore()) {
                    // The keystore chooses the IV itself.
                    cipher.init(Cipher.ENCRYPT_MODE, key);
                } else {
                    // The derived path passes the IV from CryptoUtils, and cipher.getIV() below
                    // reads back whichever IV was used on either path.
                    cipher.init(Cipher.ENCRYPT_MODE, key, new IvParameterSpec(CryptoUtils.getIv(cipher.getAlgorithm())));
                }
                byte[] encrypted = cipher.doFinal(clear.getBytes(StandardCharsets.UTF_8));
                byte[] iv = cipher.getIV();
                // The IV comes first, then the ciphertext: for the 5-byte text hello, padding
                // gives 16 bytes, so 16 + 16 = 32 bytes, which is 44 Base64 characters.
                result = Arrays.copyOf(iv, iv.length + encrypted.length);
                System.arraycopy(encrypted, 0, result, iv.length, encrypted.length);
            } else {
                cipher.init(Cipher.ENCRYPT_MODE, key);
                // With no IV, the same text and key always give the same bytes; hello becomes one
                // 16-byte block, which is 24 Base64 characters.
                result = cipher.doFinal(clear.getBytes(StandardCharsets.UTF_8));
            }
            return Base64.encodeToString(result, Base64.NO_WRAP);
        } catch (Exception e) {
            Log.e(e);
            return null;
        }
    }

    public static String decrypt(String encrypted, Method method) {
        if (encrypted == null) {
            return null;
        }
        try {
            Cipher cipher = createCipher(method);
            SecretKey key = getKey(method);
            if (key == null) {
                return null;
            }
            byte[] data = Base64.decode(encrypted, Base64.NO_WRAP);
            byte[] clear;
            if (method.isCbc()) {
                // Input shorter than 16 bytes makes IvParameterSpec throw, and a wrong key or
                // damaged data fails in doFinal; the catch turns both into null.
                cipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(data, 0, IV_LENGTH));
                clear = cipher.doFinal(data, IV_LENGTH, data.length - IV_LENGTH);
            } else {
                cipher.init(Cipher.DECRYPT_MODE, key);
                clear = cipher.doFinal(data);
            }
            return new String(clear, StandardCharsets.UTF_8);
        } catch (Exception e) {
            Log.e(e);
            return null;
        }
    }

    private static String getBlockMode(Method method) {
        return method.isCbc() ? KeyProperties.BLOCK_MODE_CBC : KeyProperties.BLOCK_MODE_ECB;
    }

    /**
     * The AndroidKeyStore names the padding PKCS7; for the derived key the standard name PKCS5
     * (the same padding for AES) is used, which every provider knows.
     */
    private static Cipher createCipher(Method method) throws NoSuchPaddingException, NoSuchAlgorithmException {
        if (method.isKeystore()) {
            return CryptoProvider.createCipher(getBlockMode(method));
        }
        return Cipher.getInstance(KeyProperties.KEY_ALGORITHM_AES + "/" + getBlockMode(method) + "/PKCS5Padding");
    }

    private static SecretKey getKey(Method method) {
        if (method.isKeystore()) {
            // The block mode is passed only to the keystore; getDerivedKey takes no argument, so
            // both derived methods use whatever key it returns.
            return KeyProvider.getKeystoreKey(getBlockMode(method));
        }
        return KeyProvider.getDerivedKey();
    }
}
