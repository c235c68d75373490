/*
 * Static helpers over the JCA for symmetric and RSA encryption, Base64 conversion, SHA-256 hashing
 * and SHA512withRSA signing. None of them keep state: every call gets its own Cipher, KeyFactory,
 * MessageDigest or Signature, and the caller passes in the algorithm strings. The symmetric
 * helpers fit together: generateAesKey, then getIv for the same transformation string, then
 * encryptAES, then encodeBase64 to get text. getPublicKey turns PEM text into the key that
 * encryptRSA or verify expect.
 */
package com.ei.crypto;

import android.util.Base64;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.SignatureException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.KeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.UUID;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

public class CryptoUtils
{
    /**
     * Sizes the IV to the transformation's block size, read from a throwaway Cipher instance. For
     * "AES/CBC/PKCS5Padding" that gives 16 random bytes.
     */
    public static byte[] getIv(final String pAlgorithm) throws NoSuchPaddingException, NoSuchAlgorithmException
    {
        final SecureRandom t_random = new SecureRandom();
        final byte[] t_iv = new byte[Cipher.getInstance(pAlgorithm).getBlockSize()];
        t_random.nextBytes(t_iv);
        return t_iv;
    }

    /**
     * Derives a 256-bit AES key with PBKDF2 from a random UUID passphrase and a fresh 32-byte
     * salt. Neither is kept, so the same key can never be derived again, and the returned object
     * is the only copy.
     */
    public static Key generateAesKey() throws NoSuchAlgorithmException, InvalidKeySpecException
    {
        // Derive the key
        final SecretKeyFactory t_factory = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1");

        final String t_passphraseOrPin = UUID.randomUUID().toString();
        final SecureRandom t_random = new SecureRandom();
        final byte[] t_salt = new byte[32];
        t_random.nextBytes(t_salt);

        final int t_iterations = 1000;
        // Generate a 256-bit key
        final int t_outputKeyLength = 256;

        final KeySpec t_keySpec = new PBEKeySpec(t_passphraseOrPin.toCharArray(), t_salt, t_iterations, t_outputKeyLength);
        final SecretKey t_secretKey = t_factory.generateSecret(t_keySpec);
        final byte[] t_keyBytes = t_secretKey.getEncoded();
        // The derived 32 bytes are re-wrapped under the "AES" algorithm name so AES ciphers accept
        // the key.
        return new SecretKeySpec(t_keyBytes, "AES");
    }

    /**
     * pIv must match the transformation's block size, which is 16 bytes for AES, as getIv returns.
     * Decrypting needs the same key, IV and transformation.
     */
    public static byte[] encryptAES(final byte[] pText, final Key pKey, final byte[] pIv, final String pAlgorithm) throws NoSuchAlgorithmException, InvalidKeySpecException, InvalidAlgorithmParameterException, InvalidKeyException, NoSuchPaddingException, BadPaddingException, IllegalBlockSizeException
    {
        final Cipher t_cipher = Cipher.getInstance(pAlgorithm);
        final IvParameterSpec t_iv = new IvParameterSpec(pIv);
        t_cipher.init(Cipher.ENCRYPT_MODE, pKey, t_iv);
        return t_cipher.doFinal(pText);
    }

    public static byte[] decodeBase64(final String pInput)
    {
        return Base64.decode(pInput, Base64.DEFAULT);
    }

    /**
     * Encode a byte array in base64
     *
     * @param pInput The byte array to encode
     * @return The encoded array in a string
     * @throws UnsupportedEncodingException The UTF-8 isn't supported, shouldn't happen
     */
    public static String encodeBase64(final byte[] pInput) throws UnsupportedEncodingException
    {
        // Base64.DEFAULT wraps the output with line breaks, so the returned string may contain
        // newlines.
        return new String(Base64.encode(pInput, Base64.DEFAULT), "UTF-8");
    }

    /**
     * The whole input goes through one doFinal call, so it must fit a single RSA block for the
     * chosen key size and padding, or doFinal throws.
     */
    public static byte[] encryptRSA(final byte[] pText, final Key pKey, final String pAlgorithm) throws NoSuchPaddingException, NoSuchAlgorithmException, InvalidKeyException, BadPaddingException, IllegalBlockSizeException
    {
        final Cipher t_cipher = Cipher.getInstance(pAlgorithm);
        t_cipher.init(Cipher.ENCRYPT_MODE, pKey);
        return t_cipher.doFinal(pText);
    }

    public static byte[] decryptRSA(final byte[] pData, final Key pKey, final String pAlgorithm) throws NoSuchPaddingException, NoSuchAlgorithmException, InvalidKeyException, BadPaddingException, IllegalBlockSizeException
    {
        final Cipher t_cipher = Cipher.getInstance(pAlgorithm);
        t_cipher.init(Cipher.DECRYPT_MODE, pKey);
        return t_cipher.doFinal(pData);
    }

    /**
     * Get the public key from a string
     *
     * @param pPublicKey The string encoded in base64 with PEM headers
     * @return The public key object
     * @throws IOException Fail to parse the key
     * @throws NoSuchAlgorithmException RSA isn't supported, shouln't happen
     * @throws InvalidKeySpecException Fail to parse the key
     */
    public static PublicKey getPublicKey(final String pPublicKey) throws IOException, NoSuchAlgorithmException, InvalidKeySpecException {
        final BufferedReader t_reader;
        final StringBuilder t_builder;
        String t_line;
        byte[] t_data;
        X509EncodedKeySpec t_keySpec;

        t_builder = new StringBuilder();
        t_reader = new BufferedReader(new StringReader(pPublicKey));
        // readLine drops the line ends, so the lines are joined into one string before the PEM
        // markers are cut out.
        while (true)
        {
            t_line = t_reader.readLine();
            if (t_line == null)
            {
                break;
            }
            t_builder.append(t_line);
        }
        // Only the exact PUBLIC KEY header and footer are removed, then all whitespace, so input
        // without markers passes through unchanged. The decoded bytes must be an X.509
        // SubjectPublicKeyInfo for an RSA key.
        t_data = CryptoUtils.decodeBase64(t_builder.toString().replace("-----BEGIN PUBLIC KEY-----", "").replace("-----END PUBLIC KEY-----", "").replaceAll("\\s+", ""));
        t_keySpec = new X509EncodedKeySpec(t_data);

        return KeyFactory.getInstance("RSA").generatePublic(t_keySpec);
    }

    /**
     * Returns the 32-byte SHA-256 digest of the whole message.
     */
    public static byte[] sha256(final byte[] pMessage) throws NoSuchAlgorithmException
    {
        final MessageDigest t_digest = MessageDigest.getInstance("SHA-256");
        return t_digest.digest(pMessage);
    }

    public static byte[] sign(final byte[] pMessage, final PrivateKey pKey) throws NoSuchAlgorithmException, InvalidKeyException, SignatureException {
        final Signature t_signer = Signature.getInstance("SHA512withRSA");
        t_signer.initSign(pKey);
        t_signer.update(pMessage);
        return t_signer.sign();
    }

    /**
     * Returns false rather than throwing when the signature doesn't match. The signature must come
     * from sign with the private key paired with pKey.
     */
    public static boolean verify(final byte[] pMessage, final  byte[] pSignature, final PublicKey pKey) throws NoSuchAlgorithmException, InvalidKeyException, SignatureException
    {
        final Signature t_signer = Signature.getInstance("SHA512withRSA");
        t_signer.initVerify(pKey);
        t_signer.update(pMessage);
        return t_signer.verify(pSignature);
    }
}
