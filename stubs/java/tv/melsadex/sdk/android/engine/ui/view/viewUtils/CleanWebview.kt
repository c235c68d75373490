// Stand-in for the melsadex ad SDK: the web view that runs the ad core script.
package tv.melsadex.sdk.android.engine.ui.view.viewUtils

import android.content.Context
import android.webkit.WebView

class CleanWebview(context: Context) : WebView(context)
