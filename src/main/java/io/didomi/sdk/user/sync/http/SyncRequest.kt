/*
 * Gson request body that pairs a source with a user, serialized under "source" and "user".
 */
package io.didomi.sdk.user.sync.http

import com.google.gson.annotations.SerializedName

internal data class SyncRequest(
    @SerializedName(value = "source")
    val source: RequestSource,
    @SerializedName(value = "user")
    val user: RequestUser
)
