/*
 * Kotlin helper that runs code only when two nullable values are both set.
 */
package com.ei.utils

/**
 * Runs the block with both values when neither is null, and returns its result; null otherwise.
 */
inline fun <T1 : Any, T2 : Any, R : Any> safeLet(p1: T1?, p2: T2?, block: (T1, T2) -> R?): R? {
    return if (p1 != null && p2 != null) block(p1, p2) else null
}
