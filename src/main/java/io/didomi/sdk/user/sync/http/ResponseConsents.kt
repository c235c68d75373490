/*
 * Holds the consent statuses parsed from a sync response under the same JSON keys that
 * RequestToken writes, and any of them may be null when its key is absent.
 */
package io.didomi.sdk.user.sync.http

import com.google.gson.annotations.SerializedName
import io.didomi.sdk.models.ConsentStatus

data class ResponseConsents(@SerializedName("purposes") val consentPurposes: ConsentStatus?,
                            @SerializedName("purposes_li") val liPurposes: ConsentStatus?,
                            @SerializedName("vendors") val consentVendors: ConsentStatus?,
                            @SerializedName("vendors_li") val liVendors: ConsentStatus?)
