/*
 * Persists a nullable Boolean under the "qualification_mode" key as JSON using a Gson instance
 * from StorageUtils. Both an empty store and a value that fails to decode yield null, so callers
 * see no stored value instead of true or false.
 */
package com.e_i.presse.storage

import com.e_i.presse.AppExecutors
import com.e_i.presse.Preferences
import com.e_i.presse.core.storage.StorageBase
import com.e_i.presse.storage.preferences.StorageUtils

class QualificationModeStorage(preferences: Preferences, appExecutors: AppExecutors) :
    StorageBase<Boolean>(preferences, appExecutors) {
    override fun getStorageKey(): String {
        return "qualification_mode"
    }

    override fun serializeData(value: Boolean?): String {
        return StorageUtils.getQualificationModeGson().toJson(value, Boolean::class.java)
    }

    override fun deserializeData(serialized: String?): Boolean? {
        return StorageUtils.getQualificationModeGson().fromJson(serialized, Boolean::class.java)
    }

    override fun handleEmptyStorage(): Boolean? {
        return null
    }

    /**
     * The exception is dropped, and null is returned just as for an empty store.
     */
    override fun handleDeserializationError(exception: java.lang.Exception?): Boolean? {
        return null
    }
}
