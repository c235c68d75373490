/*
 * Binds a named AES key in the Android Keystore to one Cipher for that key's block mode with PKCS7
 * padding. Construction does the work: init() builds the cipher, then reuses the key stored under
 * the alias or generates a new 256-bit one with the chosen mode and user-authentication setting.
 * Failures there are only logged, leaving cipher or key null, and the init*Cipher methods then
 * throw NullPointerException. Each of those methods re-initializes the same shared Cipher instance
 * and returns it, so one provider serves one operation at a time.
 */
package com.ei.crypto;

import android.annotation.TargetApi;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringDef;

import com.ei.utils.Log;

import java.io.IOException;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;

/**
 * KeyGenParameterSpec and the Android Keystore's AES support need API level 23.
 */
@TargetApi(23)
public class CryptoProvider
{
    public static final String ANDROID_KEY_STORE = "AndroidKeyStore";
    public static final int DEFAULT_KEY_SIZE = 256;
    public final String keyName;
    public final String blockMode;
    @Nullable public Cipher cipher = null;
    @Nullable public SecretKey key = null;
    public final boolean requireUserAuth;

    @Retention(RetentionPolicy.SOURCE)
    @StringDef({KeyProperties.BLOCK_MODE_CBC, KeyProperties.BLOCK_MODE_ECB})
    public @interface BlockModeEnum{}

    /**
     * Defaults to CBC mode and to requiring user authentication.
     */
    public CryptoProvider(@NonNull String keyName)
    {
        this(keyName, true);
    }

    public CryptoProvider(@NonNull String keyName, boolean reqAuth)
    {
        this(keyName, KeyProperties.BLOCK_MODE_CBC, reqAuth);
    }

    public CryptoProvider(@NonNull String keyName, @NonNull @BlockModeEnum String blockMode)
    {
        this(keyName, blockMode, true);
    }

    public CryptoProvider(@NonNull String keyName, @NonNull @BlockModeEnum String blockMode, boolean reqAuth)
    {
        this.keyName = keyName;
        this.blockMode = blockMode;
        this.requireUserAuth = reqAuth;
        init();
    }

    public static Cipher createCipher(String blockMode) throws NoSuchPaddingException, NoSuchAlgorithmException
    {
        return Cipher.getInstance(KeyProperties.KEY_ALGORITHM_AES + "/" + blockMode + "/" + KeyProperties.ENCRYPTION_PADDING_PKCS7);
    }

    /**
     * Randomized encryption is required for every mode but ECB. The Keystore then picks the IV
     * itself on encryption, and decryption must pass that IV, read from the encrypting cipher's
     * getIV(). ECB uses no IV, so it is exempt. With userAuth true, the key only works after the
     * user authenticates; otherwise cipher init fails with an InvalidKeyException.
     */
    public static SecretKey createKey(String keyName, String blockModes, Boolean userAuth) throws NoSuchAlgorithmException, NoSuchProviderException, InvalidAlgorithmParameterException
    {
        Log.d("New key created in the KeyStore: " + keyName);
        KeyGenerator keyGenerator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, ANDROID_KEY_STORE);
        
        keyGenerator.init(new KeyGenParameterSpec.Builder(
                keyName,
                KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                .setKeySize(DEFAULT_KEY_SIZE)
                .setBlockModes(blockModes)
                .setUserAuthenticationRequired(userAuth)
                .setRandomizedEncryptionRequired(!blockModes.equals(KeyProperties.BLOCK_MODE_ECB))
                .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_PKCS7)
                .build());

        return keyGenerator.generateKey();
    }

    private SecretKey findOrCreateKey(String keyName) throws NoSuchProviderException, NoSuchAlgorithmException, InvalidAlgorithmParameterException, UnrecoverableKeyException, CertificateException, KeyStoreException, IOException
    {
        KeyStore keyStore = KeyStore.getInstance(ANDROID_KEY_STORE);
        // The Android Keystore must be loaded before use, and it takes no stream or password,
        // hence null.
        keyStore.load(null);
        SecretKey key;

        // An existing alias is reused as is, so this instance's block mode and auth setting apply
        // only when the key is first created. A key made earlier with other settings keeps them.
        if (keyStore.containsAlias(keyName))
        {
            key = getKey(keyName);
        }
        else
        {
            key = createKey(keyName, blockMode, requireUserAuth);
        }

        return key;
    }

    @Nullable
    public static SecretKey getKey(String keyName) throws KeyStoreException, CertificateException, NoSuchAlgorithmException, IOException, UnrecoverableKeyException
    {
        KeyStore keyStore = KeyStore.getInstance(ANDROID_KEY_STORE);
        keyStore.load(null);
        // Keystore keys have no password. This returns null when no entry exists under the alias.
        return (SecretKey) keyStore.getKey(keyName, null);
    }

    private void init()
    {
        try
        {
            cipher = createCipher(blockMode);
            key = findOrCreateKey(keyName);
        }
        catch (NoSuchPaddingException | NoSuchAlgorithmException | IOException | CertificateException | UnrecoverableKeyException | NoSuchProviderException | InvalidAlgorithmParameterException | KeyStoreException e)
        {
            Log.e(e);
        }
    }

    public Cipher initDecryptionCipher() throws InvalidKeyException, NullPointerException
    {
        if (cipher == null || key == null)
        {
            throw new NullPointerException();
        }
        cipher.init(Cipher.DECRYPT_MODE, key);
        return cipher;
    }

    /**
     * Use this for CBC, passing the IV that the encrypting cipher generated. The no-IV overload
     * suits modes without an IV, such as ECB.
     */
    public Cipher initDecryptionCipher(byte[] iv) throws InvalidKeyException, InvalidAlgorithmParameterException, NullPointerException
    {
        if (cipher == null || key == null)
        {
            throw new NullPointerException();
        }
        IvParameterSpec ivParameterSpec = new IvParameterSpec(iv);
        cipher.init(Cipher.DECRYPT_MODE, key, ivParameterSpec);
        return cipher;
    }

    public Cipher initEncryptionCipher() throws InvalidKeyException, NullPointerException
    {
        if (cipher == null || key == null)
        {
            throw new NullPointerException();
        }
        cipher.init(Cipher.ENCRYPT_MODE, key);
        return cipher;
    }
}
