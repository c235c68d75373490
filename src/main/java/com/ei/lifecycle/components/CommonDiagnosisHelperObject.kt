/*
 * Single shared history for activity lifecycle events, titled with LIFECYCLE_REPORT_KEY.
 */
package com.ei.lifecycle.components

object CommonDiagnosisHelperObject: DiagnosisHelper() {
    override val diagnosisTitle: String
        get() = LIFECYCLE_REPORT_KEY
}
