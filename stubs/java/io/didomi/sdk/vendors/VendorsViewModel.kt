// Stand-in for the Didomi consent SDK 1.x: state of the vendors screen over UserChoicesInfoProvider.
// Switch states: 0 disabled, 1 not chosen (or mixed), 2 enabled.
package io.didomi.sdk.vendors

import android.content.Context
import android.graphics.Bitmap
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ImageSpan
import androidx.lifecycle.ViewModel
import io.didomi.sdk.Vendor
import io.didomi.sdk.resources.LanguagesHelper
import io.didomi.sdk.utils.UserChoicesInfoProvider

internal class VendorsViewModel(
    val allRequiredVendors: List<Vendor>,
    private val languagesHelper: LanguagesHelper,
    val themeColor: Int
) : ViewModel() {

    private val choices = UserChoicesInfoProvider.instance
    private val handledVendors get() = allRequiredVendors.filter { shouldHandleState(it) }

    var selectedVendor: Vendor? = null
    var selectedVendorState = 1
    var userChangedChoices = false

    fun getTitle() = languagesHelper.getTranslation("select_partners")

    fun getText(): String? = languagesHelper.getText("preferences.content.textVendors")?.get(languagesHelper.selectedLanguage)

    fun getAllVendorsText() = languagesHelper.getTranslation("all_partners")

    /** The name, followed by the IAB tag for IAB vendors. */
    fun getVendorNameWithTag(context: Context, vendor: Vendor, iabTagMargin: Bitmap, iabTagBitmap: Bitmap): CharSequence {
        val text = SpannableStringBuilder(vendor.name)
        if (vendor.isIab) {
            text.append("  ")
            text.setSpan(ImageSpan(context, iabTagMargin), text.length - 2, text.length - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            text.setSpan(ImageSpan(context, iabTagBitmap), text.length - 1, text.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        return text
    }

    fun shouldHandleState(vendor: Vendor) = vendor.purposeIds.isNotEmpty()

    fun shouldHandleAllVendorsState() = handledVendors.isNotEmpty()

    fun getVendorSwitchStatus(vendor: Vendor) = when (vendor) {
        in choices.enabledConsentVendors -> 2
        in choices.disabledConsentVendors -> 0
        else -> 1
    }

    fun allVendorsEnabled() = choices.enabledConsentVendors.containsAll(handledVendors)

    fun allVendorsDisabled() = choices.disabledConsentVendors.containsAll(handledVendors)

    fun updateAllVendors(state: Int) = handledVendors.forEach { setVendorState(it, state) }

    fun onGlobalVendorSwitchChanged(vendor: Vendor?, state: Int) {
        vendor?.let { setVendorState(it, state) }
    }

    fun initializeSelectedVendorStates(vendor: Vendor) {
        selectedVendorState = getVendorSwitchStatus(vendor)
    }

    fun onVendorSwitchWasToggled() {
        userChangedChoices = true
    }

    fun onBulkVendorSwitchWasToggled(state: Int) {
        userChangedChoices = true
    }

    private fun setVendorState(vendor: Vendor, state: Int) = when (state) {
        0 -> choices.disableConsentVendor(vendor)
        2 -> choices.enableConsentVendor(vendor)
        else -> choices.unsetConsentVendor(vendor)
    }
}
