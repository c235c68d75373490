package com.ei.extensions

import android.widget.Adapter

/**
 * Returns the index of the first item equal to [value], or null if it is not found.
 */
fun Adapter.indexOf(value: Any?): Int? {
    // Compares with equals, so a null value matches the first null item.
    for (i in 0 until count) {
        if (getItem(i) == value) {
            return i
        }
    }

    return null
}
