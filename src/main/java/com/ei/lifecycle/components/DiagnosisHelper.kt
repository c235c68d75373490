/*
 * Keeps a bounded, timestamped event history and formats it as a titled report with the newest
 * entry first.
 */
package com.ei.lifecycle.components

import java.text.SimpleDateFormat
import java.util.Locale
import java.util.concurrent.LinkedBlockingQueue

abstract class DiagnosisHelper {
    private val history = LinkedBlockingQueue<String>(QUEUE_SIZE)
    val timestampFormatter = SimpleDateFormat("HH:mm:ss.SSS", Locale.FRANCE)

    abstract val diagnosisTitle: String

    fun addEventToHistory(event: String) {
        history.makeRoomAndOffer(event)
    }

    val diagnosisAsString: String
        get() {
            // reversed() copies the queue in oldest-to-newest order and flips it, so the latest
            // event prints first, entries separated by blank lines.
            return "----- $diagnosisTitle -----\n\n ${history.reversed().joinToString("\n\n")} \n"
        }
}
