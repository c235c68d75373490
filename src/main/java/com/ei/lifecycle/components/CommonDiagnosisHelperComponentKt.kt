/*
 * Supplies the description text used in diagnosis entries and the bounded, timestamped queue
 * insert; the JvmName annotation fixes the Java class name holding these top-level functions.
 */
@file:JvmName("CommonDiagnosisHelperComponentKt")

package com.ei.lifecycle.components

import android.app.Activity
import androidx.fragment.app.Fragment
import java.util.Date
import java.util.concurrent.LinkedBlockingQueue

fun Activity.getVerboseDescription() : String {
    // Activities implementing CommonDiagnosisHelperDescription give their own text; others give
    // class name and title, e.g. "[MainActivity]\n\ttitle : [Home]".
    return if (this is CommonDiagnosisHelperDescription) getDiagnosisDescription() else "[${this.javaClass.simpleName}]\n\ttitle : [$title]"
}
fun Fragment.getVerboseDescription() : String {
    // A fragment not attached to an activity has a null activity, giving "activity : null".
    return if (this is CommonDiagnosisHelperDescription) getDiagnosisDescription() else "[${this.javaClass.simpleName}]\n\tactivity : ${activity?.getVerboseDescription()}"
}

// Drops the oldest entry when the queue is full, then adds the timestamped text
fun <E> LinkedBlockingQueue<E>.makeRoomAndOffer(text: E?) {
    if (remainingCapacity() == 0) {
        poll()
    }
    // With E = String, as in DiagnosisHelper, an entry reads like "14:03:22.517 onActivityResumed
    // ...".
    offer("${CommonDiagnosisHelperObject.timestampFormatter.format(Date())} $text" as? E)
}
const val LIFECYCLE_REPORT_KEY = "LIFECYCLE EVENTS"
/**
 * Capacity of each DiagnosisHelper history queue.
 */
const val QUEUE_SIZE = 60
