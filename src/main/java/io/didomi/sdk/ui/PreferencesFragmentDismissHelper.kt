/*
 * Ties a dialog fragment to the UI provider's preferences state flow through
 * PreferencesStateCallback, and keeps the job so unregister can cancel it; before any register,
 * unregister does nothing.
 */
package io.didomi.sdk.ui

import androidx.fragment.app.DialogFragment
import io.didomi.sdk.utils.extension.registerStateFlow
import kotlinx.coroutines.Job

internal class PreferencesFragmentDismissHelper {

    private var stateJob: Job? = null

    fun register(fragment: DialogFragment, uiProvider: UIProvider) {
        stateJob = fragment.registerStateFlow(uiProvider.preferencesState, PreferencesStateCallback(fragment))
    }

    fun unregister() {
        stateJob?.cancel()
    }
}
