/*
 * Lets a screen supply the label used in its lifecycle history entries.
 */
package com.ei.lifecycle.components

/**
 * Implemented by an activity or fragment that gives its own text for the lifecycle history.
 */
interface CommonDiagnosisHelperDescription {
    fun getDiagnosisDescription(): String
}
