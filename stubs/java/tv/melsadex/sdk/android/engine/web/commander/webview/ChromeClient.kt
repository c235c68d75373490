// Stand-in for the melsadex ad SDK: chrome client that logs the page's console when asked to.
package tv.melsadex.sdk.android.engine.web.commander.webview

import android.webkit.ConsoleMessage
import android.webkit.WebChromeClient
import tv.melsadex.logger.ConsoleLog

class ChromeClient(private val logConsole: Boolean) : WebChromeClient() {
    override fun onConsoleMessage(consoleMessage: ConsoleMessage): Boolean {
        if (logConsole) ConsoleLog.d("ChromeClient", consoleMessage.message())
        return logConsole
    }
}
