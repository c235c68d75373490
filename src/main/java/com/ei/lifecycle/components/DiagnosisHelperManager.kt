/*
 * Combines the reports of every listed DiagnosisHelper into one string.
 */
package com.ei.lifecycle.components

open class DiagnosisHelperManager {

    open val diagnosisHelperObjects: ArrayList<DiagnosisHelper>
        get() = arrayListOf<DiagnosisHelper>(
            CommonDiagnosisHelperObject
        )

    val diagnosisHelperObjectsEventsAsString: String
        get() {
            // joinToString puts its default ", " separator between reports, each wrapped in
            // newlines.
            return "${diagnosisHelperObjects.joinToString { "\n${it.diagnosisAsString}\n" }}"
        }
}
