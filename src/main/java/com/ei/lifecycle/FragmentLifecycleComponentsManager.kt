/*
 * Bridges activity events to fragment monitoring: when an AppCompatActivity is created, each
 * callback in the list is registered on its support fragment manager, so that activity's fragments
 * report to those callbacks.
 */
package com.ei.lifecycle

import android.app.Activity
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentManager
import com.ei.lifecycle.common.SimpleLifecycleCallbacks
import com.ei.lifecycle.components.CommonDiagnosisHelperFragmentComponent

open class FragmentLifecycleComponentsManager : SimpleLifecycleCallbacks() {

    /**
     * Built anew on each read, so each registration gets fresh callback instances; subclasses
     * override it to add their own.
     */
    open val callbacks: ArrayList<FragmentManager.FragmentLifecycleCallbacks>
        get() = arrayListOf<FragmentManager.FragmentLifecycleCallbacks>(
            CommonDiagnosisHelperFragmentComponent()
        )

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        if (activity is AppCompatActivity) {
            callbacks.forEach {
                // The true flag makes the callback also receive events from nested child
                // fragments.
                activity.supportFragmentManager.registerFragmentLifecycleCallbacks(it, true)
            }
        }
    }
}
