/*
 * Collects a StateFlow into the callback inside the fragment's lifecycleScope, with collection
 * paused whenever the fragment is below RESUMED; the returned Job lets the caller cancel it.
 */
package io.didomi.sdk.utils.extension

import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.collect

internal fun <T> Fragment.registerStateFlow(stateFlow: StateFlow<T>, collector: (T) -> Unit): Job {
    return lifecycleScope.launchWhenResumed {
        stateFlow.collect(collector)
    }
}
