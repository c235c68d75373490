/*
 * Hands out and caches two kinds of AES keys: one derived from the project key held in
 * preferences, and one AndroidKeyStore key per block mode. Both getters are synchronized on the
 * object, so concurrent first calls build each key only once. A new project key takes effect only
 * after clearCache, because the derived key is otherwise reused. clearCache drops every key, and
 * the next call rebuilds it.
 */
package com.ei.crypto

import android.os.Build
import android.security.keystore.KeyProperties
import com.ei.preferences.ReEIPreferences
import java.security.MessageDigest
import javax.crypto.SecretKey
import javax.crypto.SecretKeyFactory
import javax.crypto.spec.PBEKeySpec
import javax.crypto.spec.SecretKeySpec

/**
 * Keys of [Encryption], kept in memory until [clearCache]: the AES key derived from the project key,
 * and one AndroidKeyStore AES key per block mode (null where the keystore is unavailable).
 */
object KeyProvider {

    const val KEYSTORE_ALIAS_PREFIX = "EI_PREFERENCES_"
    private const val DERIVATION_ITERATIONS = 1000

    private var derivedKey: SecretKey? = null
    /**
     * Holds null values too: a block mode whose key came back null stays cached as null.
     */
    private val keystoreKeys = HashMap<String, SecretKey?>()

    /**
     * PBKDF2 of the project key, salted with its SHA-256, so the same project key always gives the
     * same AES-256 key.
     */
    @JvmStatic
    @Synchronized
    fun getDerivedKey(): SecretKey {
        return derivedKey ?: run {
            val projectKey = ReEIPreferences.getProjectKey()
            val salt = MessageDigest.getInstance("SHA-256").digest(projectKey.toByteArray(Charsets.UTF_8))
            // PBEKeySpec takes the key length in bits, here CryptoProvider.DEFAULT_KEY_SIZE, with
            // 1000 iterations.
            val spec = PBEKeySpec(projectKey.toCharArray(), salt, DERIVATION_ITERATIONS, CryptoProvider.DEFAULT_KEY_SIZE)
            val encoded = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1").generateSecret(spec).encoded
            SecretKeySpec(encoded, KeyProperties.KEY_ALGORITHM_AES).also { derivedKey = it }
        }
    }

    /**
     * Key of the AndroidKeyStore for the block mode (ECB or CBC), created on first use without user
     * authentication; null below API 23 or when the keystore fails.
     */
    @JvmStatic
    @Synchronized
    fun getKeystoreKey(blockMode: String): SecretKey? {
        if (Build.VERSION.SDK_INT < 23) {
            return null
        }
        // The test uses containsKey rather than a null check, so a null key is not requested again
        // until clearCache.
        if (!keystoreKeys.containsKey(blockMode)) {
            keystoreKeys[blockMode] = CryptoProvider(KEYSTORE_ALIAS_PREFIX + blockMode, blockMode, false).key
        }
        return keystoreKeys[blockMode]
    }

    @Synchronized
    fun clearCache() {
        derivedKey = null
        keystoreKeys.clear()
    }
}
