// Stand-in for the melsadex ad SDK: settings of an ad request.
package tv.melsadex.sdk.android

class AdSettings private constructor(
    val pageUrl: String?,
    val crashReporterEnabled: Boolean,
    val extras: Map<String, String>
) {
    class Builder {
        private var pageUrl: String? = null

        fun pageUrl(pageUrl: String) = apply { this.pageUrl = pageUrl }

        fun build() = AdSettings(pageUrl, false, mapOf())
    }
}
