/*
 * Chainable Bundle setters that write one entry and return the same bundle, so calls can be strung
 * together when building arguments.
 */
package com.ei.extensions

import android.os.Bundle
import android.os.Parcelable
import java.io.Serializable

fun Bundle.withBooleanExtra(key: String, value: Boolean): Bundle {
    putBoolean(key, value)
    return this
}

/**
 * With a null key, the nested bundle's entries are merged into this one; with a key, it is stored
 * as a nested bundle; a null value writes nothing.
 */
fun Bundle.withBundle(key: String? = null, value: Bundle?): Bundle {
    value?.let {
        if (key != null) {
            putBundle(key, it)
        } else {
            putAll(it)
        }
    }
    return this
}

fun Bundle.withByteArray(key: String? = null, value: ByteArray?): Bundle {
    putByteArray(key, value)
    return this
}

fun Bundle.withCharSequenceExtra(key: String, value: CharSequence?): Bundle {
    putCharSequence(key, value)
    return this
}

fun Bundle.withDoubleExtra(key: String, value: Double?): Bundle {
    // Null numbers are skipped entirely, unlike the object setters, which store a null under the
    // key.
    value?.let { putDouble(key, it) }
    return this
}

fun Bundle.withFloatExtra(key: String, value: Float?): Bundle {
    value?.let { putFloat(key, it) }
    return this
}

fun Bundle.withIntegerExtra(key: String, value: Int?): Bundle {
    value?.let { putInt(key, it) }
    return this
}

fun Bundle.withParcelableExtra(key: String, value: Parcelable?): Bundle {
    putParcelable(key, value)
    return this
}

fun Bundle.withSerializableExtra(key: String, value: Serializable?): Bundle {
    putSerializable(key, value)
    return this
}

fun Bundle.withStringExtra(key: String, value: String?): Bundle {
    putString(key, value)
    return this
}
