// Stand-in for the Didomi consent SDK 1.x: state of the purposes screen, read from UserChoicesInfoProvider.
// Switch states: 0 disabled, 1 not chosen (or mixed), 2 enabled.
package io.didomi.sdk.purpose

import androidx.lifecycle.ViewModel
import io.didomi.sdk.ContextHelper
import io.didomi.sdk.Purpose
import io.didomi.sdk.PurposeCategory
import io.didomi.sdk.resources.LanguagesHelper
import io.didomi.sdk.utils.UserChoicesInfoProvider

interface OnPurposeToggleListener {
    fun onPurposeToggled(purpose: Purpose?, state: Int)
    fun onCategoryToggled(category: PurposeCategory?, state: Int)
}

internal class PurposesViewModel(
    private val purposes: List<Purpose>,
    private val categories: List<PurposeCategory>,
    val contextHelper: ContextHelper,
    private val languagesHelper: LanguagesHelper,
    val themeColor: Int
) : ViewModel() {

    var selectedPurpose: Purpose? = null
    var selectedCategory: PurposeCategory? = null
    var selectedState = 1

    fun getEssentialPurposeText() = languagesHelper.getTranslation("essential_purpose_label")

    fun getPurposeById(id: String) = purposes.firstOrNull { it.id == id }

    fun getCategoryById(id: String) = categories.firstOrNull { it.id == id }

    fun initializeSelectedPurposeStates(purpose: Purpose?) {
        selectedState = purpose?.let { stateOf(listOf(it)) } ?: 1
    }

    fun initializeSelectedCategoryState(category: PurposeCategory?) {
        selectedState = category?.let { stateOf(it.purposeIds.mapNotNull(::getPurposeById)) } ?: 1
    }

    private fun stateOf(items: List<Purpose>): Int {
        val choices = UserChoicesInfoProvider.instance
        return when {
            items.isNotEmpty() && choices.enabledConsentPurposes.containsAll(items) -> 2
            items.isNotEmpty() && choices.disabledConsentPurposes.containsAll(items) -> 0
            else -> 1
        }
    }
}
