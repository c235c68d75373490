/*
 * Gson model for the user's optional "token" object in sync responses.
 */
package io.didomi.sdk.user.sync.http

import com.google.gson.annotations.SerializedName

internal data class ResponseUser(
    @SerializedName(value = "token")
    val token: ResponseToken?
)
