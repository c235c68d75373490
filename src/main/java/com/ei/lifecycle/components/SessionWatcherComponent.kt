/*
 * Keeps EISessionManager's onPause and inForeground flags in step with activity events and reacts
 * to expired or fresh sessions. Create, start and resume mark foreground; pause sets onPause; stop
 * clears foreground only when a pause came first. On resume an expired session is cleaned if the
 * activity is safe to launch from, otherwise disconnected; on creation a new or collected instance
 * is cleaned at such an activity, otherwise marked expired so the next resume disconnects.
 */
package com.ei.lifecycle.components

import android.app.Activity
import android.os.Bundle
import com.ei.extensions.isSafeToLaunchAppFrom
import com.ei.lifecycle.common.SimpleLifecycleCallbacks
import com.ei.session.EISessionManager

class SessionWatcherComponent : SimpleLifecycleCallbacks() {

    /**
     * Switching activities sets onPause false again when the next one starts, so only a pause
     * followed directly by stop, as when the app goes to background, clears inForeground.
     */
    override fun onActivityStopped(activity: Activity) {
        if (EISessionManager.onPause) {
            setLifeCycleState(onPause = false, inForeground = false)
        }
    }

    override fun onActivityStarted(activity: Activity) {
        setLifeCycleState(onPause = false, inForeground = true)
    }

    override fun onActivityResumed(activity: Activity) {
        if (EISessionManager.hasExpired()) {
            if (activity.isSafeToLaunchAppFrom()) EISessionManager.cleanSession()
                else EISessionManager.disconnect(true)
        }
        setLifeCycleState(onPause = false, inForeground = true)
    }

    /**
     * A null argument leaves the matching flag unchanged.
     */
    private fun setLifeCycleState(onPause: Boolean? = null, inForeground: Boolean? = null) {
        onPause?.let { EISessionManager.onPause = it }
        inForeground?.let { EISessionManager.inForeground = it }
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        setLifeCycleState(onPause = false, inForeground = true)
        if (EISessionManager.isNewInstanceOrGarbageCollected) {
            if (activity.isSafeToLaunchAppFrom()) {
                EISessionManager.cleanSession()
                // Cleared only here, so each creation at an unsafe activity keeps marking the
                // session expired until a safe activity is created.
                EISessionManager.isNewInstanceOrGarbageCollected = false

            } else if (EISessionManager.isNewInstanceOrGarbageCollected) {
                EISessionManager.setExpired()
            }
        }
    }

    override fun onActivityPaused(activity: Activity) {
        setLifeCycleState(onPause = true, inForeground = true)
    }
}
