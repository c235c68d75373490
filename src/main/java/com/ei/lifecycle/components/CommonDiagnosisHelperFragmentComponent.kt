/*
 * Fragment lifecycle callbacks that append one history line per event to
 * CommonDiagnosisHelperObject. Each line holds the callback name and the fragment's verbose
 * description. The callbacks act only once registered on a FragmentManager. Only these four events
 * are recorded; attach, start, stop, view and detach events go unrecorded.
 */
package com.ei.lifecycle.components

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

/**
 * Fragment counterpart of [CommonDiagnosisHelperComponent]: records created, resumed, paused and
 * destroyed events in the shared lifecycle history.
 */
class CommonDiagnosisHelperFragmentComponent : FragmentManager.FragmentLifecycleCallbacks() {

    override fun onFragmentCreated(fm: FragmentManager, f: Fragment, savedInstanceState: Bundle?) {
        CommonDiagnosisHelperObject.addEventToHistory("onFragmentCreated ${f.getVerboseDescription()}")
    }

    override fun onFragmentResumed(fm: FragmentManager, f: Fragment) {
        CommonDiagnosisHelperObject.addEventToHistory("onFragmentResumed ${f.getVerboseDescription()}")
    }

    override fun onFragmentPaused(fm: FragmentManager, f: Fragment) {
        CommonDiagnosisHelperObject.addEventToHistory("onFragmentPaused ${f.getVerboseDescription()}")
    }

    override fun onFragmentDestroyed(fm: FragmentManager, f: Fragment) {
        CommonDiagnosisHelperObject.addEventToHistory("onFragmentDestroyed ${f.getVerboseDescription()}")
    }
}
