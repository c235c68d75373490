package com.ei.lifecycle.components

/**
 * An activity with this annotation is not disconnected when the app comes back from the
 * background through it (e.g. a picker activity opened by the app itself).
 */
@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.CLASS)
annotation class ByPassDisconnectInBackground
