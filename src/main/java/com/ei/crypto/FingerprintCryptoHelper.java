/*
 * Builds AES/CBC ciphers on one fingerprint-bound AndroidKeyStore key, found by keyName, to
 * encrypt a secret and decrypt it later. createKey must run once before either cipher is built,
 * because getKey only looks up an existing key by name. Calling createKey again replaces the key,
 * so anything encrypted with the old key can no longer be decrypted. The encryption cipher chooses
 * its own IV, which the caller keeps and later passes to initDecryptionCipher.
 */
package com.ei.crypto;

import android.annotation.TargetApi;
import android.security.keystore.KeyProperties;

import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;

/**
 * AES/CBC cipher on a named AndroidKeyStore key usable only after the user has authenticated with
 * a fingerprint. Unlike CryptoProvider, nothing is created on construction: createKey does it.
 */
@TargetApi(23)
public class FingerprintCryptoHelper {

    /**
     * Alias of the key in the AndroidKeyStore; two helpers built with the same name share one key.
     */
    public final String keyName;

    public FingerprintCryptoHelper(String keyName) {
        this.keyName = keyName;
    }

    /**
     * Creates the key, replacing any key of the same name.
     */
    public SecretKey createKey() throws InvalidAlgorithmParameterException, NoSuchProviderException, NoSuchAlgorithmException {
        return CryptoProvider.createKey(keyName, KeyProperties.BLOCK_MODE_CBC, true);
    }

    /**
     * @return the key, or null when it was never created.
     */
    public SecretKey getKey() throws KeyStoreException, CertificateException, NoSuchAlgorithmException, IOException, UnrecoverableKeyException {
        return CryptoProvider.getKey(keyName);
    }

    /**
     * @param iv the IV returned by the encryption cipher; ignored (may be null) for encryption.
     */
    public Cipher initCipher(boolean encrypt, SecretKey key, byte[] iv) throws NoSuchPaddingException, NoSuchAlgorithmException, InvalidKeyException, InvalidAlgorithmParameterException {
        Cipher cipher = CryptoProvider.createCipher(KeyProperties.BLOCK_MODE_CBC);
        if (encrypt) {
            // No IV is given, so the cipher generates one; read it with getIV() after init and
            // store it with the ciphertext.
            cipher.init(Cipher.ENCRYPT_MODE, key);
        } else {
            // Decryption needs the exact IV produced at encryption; a null iv makes the
            // IvParameterSpec constructor throw.
            cipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(iv));
        }
        return cipher;
    }

    public Cipher initEncryptionCipher() throws Exception {
        return initCipher(true, getKey(), null);
    }

    public Cipher initDecryptionCipher(byte[] iv) throws Exception {
        return initCipher(false, getKey(), iv);
    }
}
