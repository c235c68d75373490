/*
 * Builds the user part of a sync request body by wrapping a RequestToken with identifiers, the
 * agent string, optional TCF data and the last sync date as an ISO string.
 */
package io.didomi.sdk.user.sync.http

import com.google.gson.annotations.SerializedName
import io.didomi.sdk.resources.DateHelper
import java.util.Date

class RequestUser(id: String, organizationUserId: String, agent: String, token: RequestToken, tcfcs: String?, tcfv: Int?, lastSync: Date?) {

    @SerializedName("id")
    val id: String

    @SerializedName("organization_user_id")
    val organizationUserId: String

    @SerializedName("agent")
    val agent: String

    @SerializedName("token")
    val token: RequestToken

    @SerializedName("tcfcs")
    val tcfcs: String?

    @SerializedName("tcfv")
    val tcfv: Int?

    @SerializedName("last_sync")
    val lastSync: String?

    init {
        this.id = id
        this.organizationUserId = organizationUserId
        this.agent = agent
        this.token = token
        this.tcfcs = tcfcs
        this.tcfv = tcfv
        // Unlike the token dates, no empty-string fallback is applied here, so a null result from
        // toISOString stays null.
        this.lastSync = DateHelper.toISOString(lastSync)
    }
}
