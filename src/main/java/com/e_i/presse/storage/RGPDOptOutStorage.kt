/*
 * Persists a Boolean under the "opt_out" key as JSON with its own Gson instance from StorageUtils.
 * Unlike the qualification storage, a missing entry or a decoding failure yields false, so readers
 * always get true or false.
 */
package com.e_i.presse.storage

import com.e_i.presse.AppExecutors
import com.e_i.presse.Preferences
import com.e_i.presse.core.storage.StorageBase
import com.e_i.presse.storage.preferences.StorageUtils

class RGPDOptOutStorage(preferences: Preferences, appExecutors: AppExecutors) :
    StorageBase<Boolean>(preferences, appExecutors) {
    override fun handleDeserializationError(exception: java.lang.Exception?): Boolean {
        return false
    }

    override fun handleEmptyStorage():Boolean {
        return false
    }

    override fun getStorageKey(): String {
        return "opt_out"
    }

    override fun serializeData(value: Boolean?): String {
        return StorageUtils.getRgpdOptOutGson().toJson(value, Boolean::class.java)
    }

    /**
     * Declared non-null, so a decoded null would not satisfy the return type.
     */
    override fun deserializeData(serialized: String?): Boolean {
        return StorageUtils.getRgpdOptOutGson().fromJson(serialized, Boolean::class.java)
    }
}
