/*
 * Gson response model whose fields are nullable because Gson may leave missing keys null.
 */
package io.didomi.sdk.user.sync.http

import com.google.gson.annotations.SerializedName

internal data class SyncResponse(
    @SerializedName(value = "synced")
    val synced: Boolean?,
    @SerializedName(value = "user")
    val user: ResponseUser?
)
