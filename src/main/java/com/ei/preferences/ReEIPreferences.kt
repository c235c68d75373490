package com.ei.preferences

import android.annotation.SuppressLint
import android.content.SharedPreferences
import com.ei.crypto.KeyProvider
import com.google.gson.reflect.TypeToken
import java.io.Serializable

/**
 * The most recently constructed subclass becomes the shared instance. One must be built before any
 * companion member that reads `instance`, otherwise the lateinit access throws.
 */
abstract class ReEIPreferences {
    init {
        instance = this
    }

    abstract val sharedPreferencesInternal: SharedPreferences

    abstract val projectKey: String

    companion object {
        @JvmStatic
        lateinit var instance: ReEIPreferences
        val store: ReEIPreferencesStore = ReEIPreferencesStore()

        /**
         * @return the [SharedPreferences], fetched from the instance on first access and cached
         */
        var sharedPreferences: SharedPreferences? = null
            /**
             * Read from `instance` once and kept. A later replacement of `instance` does not
             * change the cached preferences.
             */
            @JvmStatic get() {
                if (null == field) field = instance.sharedPreferencesInternal
                return field
            }
            private set

        var editor: SharedPreferences.Editor? = null
            /**
             * One editor is created lazily and shared by every caller. Uncommitted changes from
             * different callers go out together on the next commit.
             */
            @SuppressLint("CommitPrefEdits") @JvmStatic get() {
                if (null == field) {
                    field = sharedPreferences?.edit()
                }
                return field
            }
            private set

        /**
         * Clears the key cache and the store cache together, so neither serves values derived from
         * data the other has dropped.
         */
        fun clearCache() {
            KeyProvider.clearCache()
            store.clearCache()
        }

        /**
         * The commit is synchronous. In-memory caches are cleared afterwards so they cannot hand
         * back entries that were just wiped. If no preferences are available, the editor is null
         * and only the caches are cleared.
         */
        @JvmStatic
        fun clearSharedPreferences() {
            editor?.clear()?.commit()
            clearCache()
        }

        /**
         * Delegates to the store to preload the given keys.
         */
        @JvmStatic
        fun loadInCache(prefs: Array<String>) = store.loadInCache(prefs)

        fun getProjectKey(): String {
            return instance.projectKey
        }

        /**
         * Stores an [Any] in the [SharedPreferences]
         * @param key the key where the [Any] will be stored
         * @param obj the [Any] that will be stored
         */
        @JvmStatic
        fun storeObject(key: String, obj: Any?): Boolean = store.storeObject(key, obj)

        /**
         * Retrieves an [Any] from the [SharedPreferences] and returns the result, or [defValue] if it doesn't exist
         * @param key the key where the [Any] is stored
         * @param type the [TypeToken] of the saved [Any]
         */
        @JvmStatic
        fun <T : Serializable> retrieveObject(key: String, type: TypeToken<T>, defValue: T?): T? =
                store.retrieveObject(key, type) ?: defValue

        /**
         * Removes an [Any] that has been saved in the [SharedPreferences]
         * @param key the key of the object to be removed
         */
        @JvmStatic
        fun removeObject(key: String): Boolean = store.removeObject(key)

        /**
         * Stores an [Any] in the [SharedPreferences], specific to given userId
         * @param key the key to store the [Any] with
         * @param obj the [Any] that will be stored
         * @param userId the userId of the object that will be stored
         */
        @JvmStatic
        fun storeUserSpecificObject(key: String, obj: Any?, userId: String): Boolean = store.storeUserSpecificObject(key, userId, obj)

        /**
         * Retrieves an [Any] from the [SharedPreferences] and returns the result, or [defValue] if it doesn't exist, specific to given userId
         * @param key the key where the [Any] is stored
         * @param type the [TypeToken] of the saved [Any]
         * @param userId the userId the object was stored for
         */
        @JvmStatic
        fun <T : Serializable> retrieveUserSpecificObject(key: String, type: TypeToken<T>, defValue: T?, userId: String): T?
                = store.retrieveUserSpecificObject(key, userId, type) ?: defValue

        /**
         * Removes an [Any] that has been saved in the [SharedPreferences], specific to a given userId
         * @param key the key of the object to be removed
         * @param userId the userId of the object that will be removed
         */
        @JvmStatic
        fun removeUserSpecificObject(key: String, userId: String): Boolean = store.removeUserSpecificObject(key, userId)

        /**
         * Retrieves an [Serializable] from the [SharedPreferences] and returns the result, or [defValue] if it doesn't exist
         * @param key the key where the [Serializable] is stored
         * @param defValue default value to return in case we don't find a previously stored object
         */
        inline fun <reified T : Serializable> retrieveObject(key: String, defValue: T?): T?
                = store.retrieveObject(key, TypeToken.get(T::class.java)) ?: defValue

        /**
         * Retrieves an [Serializable] from the [SharedPreferences] and returns the result, or [defValue] if it doesn't exist, specific to given userId
         * @param key the key where the [Serializable] is stored
         * @param defValue default value to return in case we don't find a previously stored object
         */
        inline fun <reified T : Serializable> retrieveUserSpecificObject(key: String, defValue: T?, userId: String): T?
                = store.retrieveUserSpecificObject(key, userId, TypeToken.get(T::class.java)) ?: defValue
    }
}
