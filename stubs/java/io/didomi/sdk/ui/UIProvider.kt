// Stand-in for the Didomi consent SDK 1.x: whether the preferences screen is shown (false until showPreferences);
// a shown screen closes itself when it turns false.
package io.didomi.sdk.ui

import androidx.fragment.app.DialogFragment
import kotlinx.coroutines.flow.MutableStateFlow

class UIProvider {
    val preferencesState = MutableStateFlow(false)
}

internal class PreferencesStateCallback(private val fragment: DialogFragment) : (Boolean) -> Unit {
    override fun invoke(shown: Boolean) {
        if (!shown) fragment.dismissAllowingStateLoss()
    }
}
