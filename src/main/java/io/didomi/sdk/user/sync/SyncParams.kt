/*
 * Carries everything a user sync needs in one immutable value: the sync configuration, user
 * identifiers, API endpoint and source details, the four consent statuses, and the optional TCF
 * string and version.
 */
package io.didomi.sdk.user.sync

import io.didomi.sdk.config.app.SyncConfiguration
import io.didomi.sdk.models.ConsentStatus
import java.util.Date

/**
 * organizationUserId, lastSyncDate, updated, tcfcs and tcfv may be null, while created and all
 * four consent statuses must be given.
 */
data class SyncParams(val config: SyncConfiguration,
                      val organizationUserId: String?,
                      val lastSyncDate: Date?,
                      val apiBaseURL: String,
                      val agent: String,
                      val apiKey: String,
                      val sdkVersion: String,
                      val sourceType: String,
                      val domain: String,
                      val userId: String,
                      val created: Date,
                      val updated: Date?,
                      val consentPurposes: ConsentStatus,
                      val liPurposes: ConsentStatus,
                      val consentVendors: ConsentStatus,
                      val liVendors: ConsentStatus,
                      val tcfcs: String?,
                      val tcfv: Int?)
