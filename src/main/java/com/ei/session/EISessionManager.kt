/*
 * Tracks one process-wide session deadline, dateAuthenticatedUntil, which is kept in the companion
 * next to a lazily resolved subclass instance. That subclass supplies the session length, the
 * timeout receiver and the cleanup. initializeSessionTimer sets the deadline and updateUserSession
 * or updateSessionTimer extend it. Each of these schedules an alarm for the timeout receiver at
 * the deadline. hasExpired and isAuthenticated read the deadline, and disconnect calls
 * onUserDisconnected, whose default runs cleanSessionInternal to reset the deadline, clear the
 * preference caches, cancel the alarm and remove cookies.
 */
package com.ei.session

import android.content.Intent
import android.os.Build
import android.webkit.CookieManager
import android.webkit.CookieSyncManager
import com.ei.EIApplication
import com.ei.controls.broadcast.EIBroadcastReceiver
import com.ei.controls.broadcast.EIBroadcastScheduler
import com.ei.preferences.ReEIPreferences
import com.ei.utils.Log

abstract class EISessionManager {
    init {
        instance = this
    }

    companion object {
        private var instance: EISessionManager? = null
            get() {
                // When the field is empty, for example after the process restarts, the subclass is
                // fetched from the application and the session is marked expired, so a restored
                // process starts unauthenticated.
                if (null == field) {
                    field = EIApplication.getApplication().sessionManager
                    setExpired()
                }
                return field
            }

        /**
         * Deadline in epoch milliseconds, or SESSION_UNINITIALIZED (-1) before login and after
         * cleanup, or SESSION_EXPIRED (-2).
         */
        private var dateAuthenticatedUntil: Long = -1

        //This boolean is to differentiate when session restores from garbage collection or new app instance for the first time
        var isNewInstanceOrGarbageCollected = true

        var inForeground = false
            set(value: Boolean) {
                Log.v("Background/Foreground - App in ${if (value) "foreground" else "background"}")
                field = value
            }

        const val SESSION_EXPIRED: Long = -2
        const val SESSION_UNINITIALIZED: Long = -1

        @JvmStatic
        val sessionLengthInMillis: Long
            get() = instance?.getSessionLengthInternal() ?: 0

        @JvmStatic
        val sessionTimeoutBroadcastReceiver: Class<out EIBroadcastReceiver>?
            get() = instance?.getSessionTimeoutBroadcastReceiverInternal()

        /**
         * && binds tighter than ||, so a deadline of -1 does not count as expired by itself. A
         * deadline of -2 differs from -1 and is below the current time, so it counts as expired,
         * as does any past timestamp.
         */
        @JvmStatic
        fun hasExpired(): Boolean = instance == null || isNewInstanceOrGarbageCollected || dateAuthenticatedUntil != SESSION_UNINITIALIZED && !isAuthenticated()

        @JvmStatic
        fun isAuthenticated(): Boolean = dateAuthenticatedUntil >= System.currentTimeMillis()

        @JvmStatic
        fun setExpired() {
            dateAuthenticatedUntil = SESSION_EXPIRED
        }

        @JvmStatic
        fun updateUserSession() {
            // Refreshes only in the second half of the session: with a 30 minute length, a
            // deadline 10 minutes away qualifies (10 ≤ 15), while one 20 minutes away does not.
            if (isAboutToBeDisconnected()) {
                updateSessionTimer()
                instance?.pingServer()
            }
        }

        @JvmStatic
        fun initializeSessionTimer() {
            dateAuthenticatedUntil = instance?.let { System.currentTimeMillis() + it.getSessionLengthInternal() }
                    ?: SESSION_UNINITIALIZED
            scheduleDisconnection()
        }

        fun getRestartAppIntent(fromSessionTimeoutBroadcast: Boolean): Intent? = instance?.getRestartAppIntentInternal(fromSessionTimeoutBroadcast)

        @JvmStatic
        fun updateSessionTimer() {
            // Only a positive deadline, a real timestamp, is extended; -1 and -2 are left
            // unchanged.
            if (dateAuthenticatedUntil > 0) {
                dateAuthenticatedUntil = instance?.let { System.currentTimeMillis() + it.getSessionLengthInternal() } ?: SESSION_EXPIRED
                scheduleDisconnection()
            }
        }

        @JvmStatic
        fun cleanSession() = instance?.cleanSessionInternal()
        
        @JvmStatic
        fun scheduleDisconnection() {
            // If an override returns a null receiver class, no alarm is scheduled.
            sessionTimeoutBroadcastReceiver?.let {
                EIBroadcastScheduler.scheduleAlarm(Intent(EIApplication.getResourcesContext(), it), dateAuthenticatedUntil)
            }
        }

        @JvmStatic
        fun cancelDisconnectionAlarm() {
            sessionTimeoutBroadcastReceiver?.let {
                EIBroadcastScheduler.cancelAlarm(Intent(EIApplication.getResourcesContext(), it))
            }
        }

        var onPause = false

        fun isAboutToBeDisconnected(): Boolean = isAuthenticated() && dateAuthenticatedUntil <= System.currentTimeMillis() + sessionLengthInMillis / 2

        @JvmStatic
        @JvmOverloads
        fun disconnect(fromSessionTimeoutBroadcast: Boolean = false, fromUser: Boolean = false) {
            // A user-initiated call disconnects even while the session is still valid.
            if (hasExpired() || fromUser) {
                instance?.onUserDisconnected(fromSessionTimeoutBroadcast)
            }
        }
    }

    abstract fun init()
    abstract fun getSessionLengthInternal(): Long

    open fun getSessionTimeoutBroadcastReceiverInternal(): Class<out EIBroadcastReceiver>? = EISessionTimeoutBroadcastReceiver::class.java

    open fun getRestartAppIntentInternal(fromSessionTimeoutBroadcast: Boolean): Intent? = null

    open fun onUserDisconnected(fromSessionTimeoutBroadcast: Boolean) {
        instance?.cleanSessionInternal()
    }

    open fun pingServer() {}

    open fun cleanSessionInternal() {
        dateAuthenticatedUntil = SESSION_UNINITIALIZED
        ReEIPreferences.clearCache()
        cancelDisconnectionAlarm()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            CookieManager.getInstance().removeAllCookies(null)
        else{
            CookieSyncManager.createInstance(EIApplication.getApplication())
            CookieManager.getInstance().removeAllCookie()
        }
    }
}
