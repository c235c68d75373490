// Stand-in for the melsadex ad SDK: crash reporter. Nothing is reported here.
package tv.melsadex.sdk.android.reporter

import android.content.Context

class MelsadexCrashReporter private constructor() {
    companion object {
        private val instance = MelsadexCrashReporter()

        fun initialize(context: Context, placementId: Int, enabled: Boolean) {
        }

        fun getInstance() = instance
    }
}
