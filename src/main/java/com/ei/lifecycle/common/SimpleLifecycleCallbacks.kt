/*
 * Implements every Application.ActivityLifecycleCallbacks method as an empty body, so components
 * can extend it and override only the events they handle.
 */
package com.ei.lifecycle.common

import android.app.Activity
import android.app.Application
import android.os.Bundle

open class SimpleLifecycleCallbacks : Application.ActivityLifecycleCallbacks {
    override fun onActivityPaused(activity: Activity) {}

    override fun onActivityStarted(activity: Activity) {}

    override fun onActivityDestroyed(activity: Activity) {}

    override fun onActivityStopped(activity: Activity) {}

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

    /**
     * savedInstanceState is non-null only when the activity is being recreated from saved state.
     */
    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}

    override fun onActivityResumed(activity: Activity) {}
}
