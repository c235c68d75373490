/*
 * Builds the token part of a sync request body, passing the consent statuses through unchanged and
 * turning the dates into ISO strings at construction.
 */
package io.didomi.sdk.user.sync.http

import com.google.gson.annotations.SerializedName
import io.didomi.sdk.models.ConsentStatus
import io.didomi.sdk.resources.DateHelper
import java.util.Date

class RequestToken(created: Date, updated: Date?, consentPurposes: ConsentStatus, liPurposes: ConsentStatus, consentVendors: ConsentStatus, liVendors: ConsentStatus) {

    @SerializedName("purposes")
    val consentPurposes: ConsentStatus

    @SerializedName("purposes_li")
    val liPurposes: ConsentStatus

    @SerializedName("vendors")
    val consentVendors: ConsentStatus

    @SerializedName("vendors_li")
    val liVendors: ConsentStatus

    @SerializedName("created")
    val created: String

    @SerializedName("updated")
    val updated: String

    init {
        // A null conversion result becomes an empty string, so created and updated are never null
        // in the serialized token.
        this.created = DateHelper.toISOString(created) ?: ""
        this.updated = DateHelper.toISOString(updated) ?: ""
        this.consentPurposes = consentPurposes
        this.liPurposes = liPurposes
        this.consentVendors = consentVendors
        this.liVendors = liVendors
    }
}
