/*
 * Gathers the activity lifecycle components and registers them with the Application in one call,
 * after which each component receives events for every activity. The components are open vars, so
 * setup code or subclasses can replace them before registerCallbacks runs, when the callbacks list
 * reads them.
 */
package com.ei.lifecycle

import android.app.Application
import com.ei.lifecycle.components.CommonDiagnosisHelperComponent
import com.ei.lifecycle.components.SessionWatcherComponent
import com.ei.lifecycle.components.ToolbarComponent
import com.ei.lifecycle.components.VerifyPlayServicesComponent

open class LifecycleComponentsManager {

    open var toolbarComponent = ToolbarComponent()
    open var sessionWatcherComponent = SessionWatcherComponent()
    open var fragmentLifecycleComponentsManager = FragmentLifecycleComponentsManager()
    open var verifyPlayServicesComponent = VerifyPlayServicesComponent()

    /**
     * Rebuilt on each read, which creates a new CommonDiagnosisHelperComponent every time; list
     * order is the registration order and therefore the order the Application dispatches events to
     * them.
     */
    open val callbacks: ArrayList<Application.ActivityLifecycleCallbacks>
        get() = arrayListOf<Application.ActivityLifecycleCallbacks>(
            toolbarComponent,
            sessionWatcherComponent,
            fragmentLifecycleComponentsManager,
            CommonDiagnosisHelperComponent(),
            verifyPlayServicesComponent
        )

    /**
     * Each call adds every component again, so it is meant to run once per Application.
     */
    fun registerCallbacks(application: Application) {
        callbacks.forEach {
            application.registerActivityLifecycleCallbacks(it)
        }
    }
}
