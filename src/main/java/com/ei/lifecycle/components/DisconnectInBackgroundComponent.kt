/*
 * Expires the authenticated session when the app returns from background, if automatic
 * disconnection is stored as enabled. Pause starts the application's background-transition timer
 * and resume reads wasInBackground then stops it, so the pair brackets each move between
 * activities. Activities in the constructor list, or those whose
 * shouldByPassDisconnectInBackground extension returns true, skip the check; subclasses supply
 * userId.
 */
package com.ei.lifecycle.components

import android.app.Activity
import com.ei.extensions.getEiApplication
import com.ei.extensions.shouldByPassDisconnectInBackground
import com.ei.lifecycle.common.SimpleLifecycleCallbacks
import com.ei.preferences.ReEIPreferences
import com.ei.session.EISessionManager
import com.google.gson.reflect.TypeToken

abstract class DisconnectInBackgroundComponent(private val activitiesToBypassDisconnectionInBackgroundList: ArrayList<Class<Activity>>? = null) : SimpleLifecycleCallbacks() {

    abstract val userId: String
    /**
     * Set when a listed activity pauses and cleared on the next resume, so the bypass covers one
     * pause/resume pair, e.g. leaving a listed activity for another app and coming back.
     */
    private var shouldByPassDisconnectInBackground = false

    private fun shouldByPassDisconnectInBackground(activity: Activity?) = shouldByPassDisconnectInBackground || (activity?.shouldByPassDisconnectInBackground() == true)

    override fun onActivityPaused(activity: Activity) {
        getEiApplication().startDetectBackgroundTransitionTimer()
        // Compares exact classes, so subclasses of a listed activity do not match; a null list
        // turns this bypass off.
        activitiesToBypassDisconnectionInBackgroundList?.let { l ->
            if (l.contains(activity::class.java)) {
                shouldByPassDisconnectInBackground = true
            }
        }
    }

    override fun onActivityResumed(activity: Activity) {
        if (getEiApplication().wasInBackground && EISessionManager.isAuthenticated() && !shouldByPassDisconnectInBackground(activity)) {
            // A missing preference defaults to false, so nothing expires unless the value stored
            // is true.
            if (ReEIPreferences.retrieveObject("DECONNEXION_AUTOMATIC", TypeToken.get(Boolean::class.java),
                    false) == true) {
                EISessionManager.setExpired()
            }
        }
        // Cleared after the check so the bypass applies only to the resume following the listed
        // activity's pause.
        if(shouldByPassDisconnectInBackground) {
            shouldByPassDisconnectInBackground = false
        }
        getEiApplication().stopDetectBackgroundTransitionTimer()
    }

}
