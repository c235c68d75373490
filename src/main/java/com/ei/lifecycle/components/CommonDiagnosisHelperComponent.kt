/*
 * Records activity created, resumed, paused and destroyed events into the shared
 * CommonDiagnosisHelperObject history, each as the event name followed by the activity's
 * description; started, stopped and save-state events are not recorded.
 */
package com.ei.lifecycle.components

import android.app.Activity
import android.os.Bundle
import com.ei.lifecycle.common.SimpleLifecycleCallbacks

class CommonDiagnosisHelperComponent : SimpleLifecycleCallbacks() {

    /**
     * The history is a bounded queue, so only the latest QUEUE_SIZE (60) events across all
     * activities are kept.
     */
    override fun onActivityResumed(activity: Activity) {
        CommonDiagnosisHelperObject.addEventToHistory("onActivityResumed ${activity.getVerboseDescription()}")
    }

    override fun onActivityPaused(activity: Activity) {
        CommonDiagnosisHelperObject.addEventToHistory("onActivityPaused ${activity.getVerboseDescription()}")
    }

    override fun onActivityDestroyed(activity: Activity) {
        CommonDiagnosisHelperObject.addEventToHistory("onActivityDestroyed ${activity.getVerboseDescription()}")
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        CommonDiagnosisHelperObject.addEventToHistory("onActivityCreated ${activity.getVerboseDescription()}")
    }
}
