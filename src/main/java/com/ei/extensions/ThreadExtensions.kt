/*
 * Offers one-shot delayed execution on a new Timer thread, optionally forwarded to runOnUiThread.
 * runOnUiThread runs inline on the main thread or posts to a lazily created main-looper Handler.
 */
package com.ei.extensions

import android.os.Handler
import android.os.Looper
import com.ei.utils.ThreadUtils
import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.TimeUnit

private val mainHandler: Handler by lazy {
    Handler(Looper.getMainLooper())
}

fun runDelayed(action: () -> Unit, delay: Long, delayUnit: TimeUnit = TimeUnit.MILLISECONDS, onUiThread: Boolean = false) {
    Timer().schedule(
        object : TimerTask() {
            override fun run() {
                if (onUiThread) {
                    runOnUiThread(action)
                } else {
                    action()
                }
            }
        },
        delayUnit.toMillis(delay)
    )
}

fun runOnUiThread(action: () -> Unit) {
    // On the main thread the action runs synchronously, before this call returns.
    if (ThreadUtils.isMainThread()) {
        action()
    } else {
        mainHandler.post(action)
    }
}
