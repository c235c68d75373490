package com.ei.lifecycle.components

/**
 * An activity with this annotation is a safe point from which the app may be (re)launched.
 */
@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.CLASS)
annotation class SafeToLaunchAppFrom
