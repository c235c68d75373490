/*
 * Gson model for a token's optional "consents" field in sync responses.
 */
package io.didomi.sdk.user.sync.http

import com.google.gson.annotations.SerializedName

internal data class ResponseToken(
    @SerializedName(value = "consents")
    val consents: ResponseConsents?
)
