/*
 * Describes where a sync request comes from, with each property serialized by Gson under the JSON
 * key in its annotation.
 */
package io.didomi.sdk.user.sync.http

import com.google.gson.annotations.SerializedName

data class RequestSource(@SerializedName("domain") val domain: String,
                         @SerializedName("key") val key: String,
                         @SerializedName("version") val version: String,
                         @SerializedName("type") val type: String)
