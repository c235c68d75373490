/*
 * Exposes Kotlin's distinctBy to Java as a companion-object call.
 */
package com.ei.extensions

class JavaCompatCollection {
    companion object {

        fun <T, K> distinctBy(iterable: Iterable<T>, selector: (T) -> K): List<T> {
            return iterable.distinctBy(selector)
        }
    }
}
