/*
 * Holds the user's in-progress choices in eight mutable sets: enabled and disabled purposes and
 * vendors, each for consent and for legitimate interest. initializeIfNeeded seeds the sets once
 * from a ConsentToken and sets ready, so later calls keep any edits made since then. reset empties
 * every set and clears ready, so the next call seeds the sets again. The enable, disable and unset
 * methods move one item within its enabled/disabled pair, removing it from one set before adding
 * it to the other. The companion object exposes one shared instance.
 */
package io.didomi.sdk.utils

import io.didomi.sdk.ConsentToken
import io.didomi.sdk.Purpose
import io.didomi.sdk.Vendor

internal class UserChoicesInfoProvider {

    /**
     * False until initializeIfNeeded has seeded the sets; reset sets it back to false.
     */
    var ready = false

    var enabledConsentPurposes: MutableSet<Purpose> = HashSet()

    var disabledConsentPurposes: MutableSet<Purpose> = HashSet()

    var enabledLegIntPurposes: MutableSet<Purpose> = HashSet()

    var disabledLegIntPurposes: MutableSet<Purpose> = HashSet()

    var enabledConsentVendors: MutableSet<Vendor> = HashSet()

    var disabledConsentVendors: MutableSet<Vendor> = HashSet()

    var enabledLegIntVendors: MutableSet<Vendor> = HashSet()

    var disabledLegIntVendors: MutableSet<Vendor> = HashSet()

    /**
     * Does nothing once ready is true. Consent purposes are limited to requiredPurposes, so a null
     * list leaves both consent purpose sets empty. Legitimate-interest sets are filled only when
     * shouldUseV2 is true. Otherwise they keep what they held, which is empty before the first
     * seeding and after a reset.
     */
    fun initializeIfNeeded(
        consentToken: ConsentToken,
        shouldUseV2: Boolean,
        requiredPurposes: Collection<Purpose>?,
        requiredLegIntPurposes: Collection<Purpose>?
    ) {
        if (!ready) {
            enabledConsentPurposes =
                filterRequiredPurposes(consentToken.enabledPurposes.values, requiredPurposes)
            disabledConsentPurposes =
                filterRequiredPurposes(consentToken.disabledPurposes.values, requiredPurposes)
            enabledConsentVendors = consentToken.enabledVendors.values.toMutableSet()
            disabledConsentVendors = consentToken.disabledVendors.values.toMutableSet()

            if (shouldUseV2) {
                splitLegIntPurposes(consentToken, requiredLegIntPurposes)
                enabledLegIntVendors = consentToken.enabledLegIntVendors.values.toMutableSet()
                disabledLegIntVendors = consentToken.disabledLegIntVendors.values.toMutableSet()
            }

            ready = true
        }
    }

    /**
     * Splits the required legitimate-interest purposes by whether the token disables them, and
     * counts any required purpose that is not disabled as enabled. For example, required {A, B}
     * with the token disabling {B} gives enabled {A} and disabled {B}. If the required list is
     * null, or the token defines no legitimate purposes, every required purpose (or none) is
     * enabled and none is disabled.
     */
    private fun splitLegIntPurposes(consentToken: ConsentToken, requiredLegitimatePurposes: Collection<Purpose>?) {
        if (
            requiredLegitimatePurposes != null &&
            !consentToken.noLegitimatePurposesDefined()
        ) {
            val disabledPurposes: Collection<Purpose> = consentToken.disabledLegitimatePurposes.values

            // Filter required purposes that are enabled vs disabled
            val disabledPurposesList = mutableListOf<Purpose>()
            val enabledPurposesList = mutableListOf<Purpose>()

            requiredLegitimatePurposes.forEach {
                if (disabledPurposes.contains(it)) {
                    disabledPurposesList.add(it)
                } else {
                    enabledPurposesList.add(it)
                }
            }

            enabledLegIntPurposes = enabledPurposesList.toMutableSet()
            disabledLegIntPurposes = disabledPurposesList.toMutableSet()
        } else {
            enabledLegIntPurposes = requiredLegitimatePurposes?.toMutableSet() ?: mutableSetOf()
            disabledLegIntPurposes = mutableSetOf()
        }
    }

    private fun filterRequiredPurposes(
        purposes: Collection<Purpose>,
        requiredPurposes: Collection<Purpose>?
    ): MutableSet<Purpose> {
        // Keeps a purpose only if requiredPurposes contains it; a null list keeps nothing.
        return purposes.filter { requiredPurposes?.contains(it) ?: false }.toMutableSet()
    }

    /**
     * Removing first ensures the purpose ends up only in the enabled set of the pair.
     */
    fun enableConsentPurpose(purpose: Purpose) {
        disabledConsentPurposes.remove(purpose)
        enabledConsentPurposes.add(purpose)
    }

    fun disableConsentPurpose(purpose: Purpose) {
        enabledConsentPurposes.remove(purpose)
        disabledConsentPurposes.add(purpose)
    }

    /**
     * Leaves the purpose neither enabled nor disabled.
     */
    fun unsetConsentPurpose(purpose: Purpose) {
        enabledConsentPurposes.remove(purpose)
        disabledConsentPurposes.remove(purpose)
    }

    fun enableLegIntPurpose(purpose: Purpose) {
        disabledLegIntPurposes.remove(purpose)
        enabledLegIntPurposes.add(purpose)
    }

    fun disableLegIntPurpose(purpose: Purpose) {
        enabledLegIntPurposes.remove(purpose)
        disabledLegIntPurposes.add(purpose)
    }

    fun enableConsentVendor(vendor: Vendor) {
        disabledConsentVendors.remove(vendor)
        enabledConsentVendors.add(vendor)
    }

    fun disableConsentVendor(vendor: Vendor) {
        enabledConsentVendors.remove(vendor)
        disabledConsentVendors.add(vendor)
    }

    fun unsetConsentVendor(vendor: Vendor) {
        enabledConsentVendors.remove(vendor)
        disabledConsentVendors.remove(vendor)
    }

    fun enableLegIntVendor(vendor: Vendor) {
        disabledLegIntVendors.remove(vendor)
        enabledLegIntVendors.add(vendor)
    }

    fun disableLegIntVendor(vendor: Vendor) {
        enabledLegIntVendors.remove(vendor)
        disabledLegIntVendors.add(vendor)
    }

    /**
     * Clears the existing sets in place instead of replacing them, so any set reference already
     * obtained from a getter is emptied too.
     */
    fun reset() {
        ready = false
        enabledConsentPurposes.clear()
        disabledConsentPurposes.clear()
        enabledLegIntPurposes.clear()
        disabledLegIntPurposes.clear()
        enabledConsentVendors.clear()
        disabledConsentVendors.clear()
        enabledLegIntVendors.clear()
        disabledLegIntVendors.clear()
    }

    companion object {
        /**
         * One shared instance for the whole process; its choices persist until reset is called.
         */
        val instance = UserChoicesInfoProvider()
    }
}
