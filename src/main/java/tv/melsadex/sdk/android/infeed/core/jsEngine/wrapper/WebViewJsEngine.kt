/*
 * Runs scripts inside a WebView that acts as a script engine. Construction posts the WebView setup
 * to the main thread, each addInterface overload posts the registration of a native bridge under a
 * JavaScript name, and evaluateScript posts code for evaluation. Every step goes through the same
 * main-looper Handler, so posts run in call order and setup always comes before any registration
 * or script issued after construction. Callers may use any thread, but nothing takes effect until
 * the main looper processes the posts.
 */
package tv.melsadex.sdk.android.infeed.core.jsEngine.wrapper

import android.annotation.SuppressLint
import android.content.Context
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.webkit.WebSettings
import android.webkit.WebView
import tv.melsadex.logger.ConsoleLog
import tv.melsadex.sdk.android.engine.ui.view.viewUtils.CleanWebview
import tv.melsadex.sdk.android.engine.web.commander.webview.ChromeClient
import tv.melsadex.sdk.android.infeed.core.jsEngine.JSEngine
import tv.melsadex.sdk.android.infeed.core.jsEngine.JsCommand
import tv.melsadex.sdk.android.infeed.core.jsEngine.bridges.ApplicationInterface
import tv.melsadex.sdk.android.infeed.core.jsEngine.bridges.CoreOutput
import tv.melsadex.sdk.android.infeed.core.jsEngine.bridges.DeviceInterface
import tv.melsadex.sdk.android.infeed.core.jsEngine.bridges.LoggerInterface
import tv.melsadex.sdk.android.infeed.core.jsEngine.bridges.NetworkInterface
import tv.melsadex.sdk.android.infeed.core.jsEngine.bridges.PreferencesInterface
import tv.melsadex.sdk.android.infeed.core.jsEngine.bridges.SDKInterface
import tv.melsadex.sdk.android.infeed.core.jsEngine.bridges.UserInterface
import tv.melsadex.sdk.android.utils.DefaultWebViewClient
import tv.melsadex.sdk.android.utils.DeviceAndContext

internal class WebViewJsEngine(val context: Context, val debugMode:Boolean) : JSEngine {
    /**
     * The engine field is assigned only inside the posted setup, so reading it before that runs
     * throws UninitializedPropertyAccessException. The posted methods below depend on FIFO order
     * to avoid this.
     */
    lateinit internal var engine: CleanWebview
        private set

    /**
     * The handler is bound to the main looper because a WebView must be created and used on the
     * thread it was built on, which here is the UI thread.
     */
    private val handler: Handler = Handler(Looper.getMainLooper())

    init {
        @SuppressLint("SetJavaScriptEnabled") // jsCore engine need js to work
        fun initWebview() {
            engine = CleanWebview(context).apply {
                settings.javaScriptEnabled = true
                settings.domStorageEnabled = true
                settings.userAgentString = DeviceAndContext.getUserAgent(context)
                settings.setAppCacheEnabled(false)
                // LOAD_NO_CACHE sends every request to the network instead of reusing cached
                // responses, and the app cache is off as well.
                settings.cacheMode = WebSettings.LOAD_NO_CACHE
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    // Compatibility mode may let a secure page load some insecure resources while
                    // blocking others. The setting exists only from Lollipop.
                    settings.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
                }

                webViewClient = object : DefaultWebViewClient() {
                    override fun onPageFinished(view: WebView, url: String) {
                        // once the page is loaded, switch back to a plain DefaultWebViewClient
                        webViewClient = DefaultWebViewClient()
                    }
                }

                // Enable debugging only in debug mode
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    // This flag is process-wide, so it affects every WebView in the app, not just
                    // this engine.
                    WebView.setWebContentsDebuggingEnabled(debugMode)
                }
                webChromeClient = ChromeClient(true)
            }
        }

        handler.post(object : Runnable {
            override fun run() {
                initWebview()
            }
        })
    }

    override fun addInterface(name: String, interfaceObject: CoreOutput) {
        handler.post(object : Runnable {
            override fun run() {
                engine.addJavascriptInterface(interfaceObject, name)
            }
        })
    }

    override fun addInterface(name: String, interfaceObject: ApplicationInterface) {
        handler.post(object : Runnable {
            override fun run() {
                engine.addJavascriptInterface(interfaceObject, name)
            }
        })
    }

    override fun addInterface(name: String, interfaceObject: DeviceInterface) {
        handler.post(object : Runnable {
            override fun run() {
                engine.addJavascriptInterface(interfaceObject, name)
            }
        })
    }

    override fun addInterface(name: String, interfaceObject: LoggerInterface) {
        handler.post(object : Runnable {
            override fun run() {
                engine.addJavascriptInterface(interfaceObject, name)
            }
        })
    }

    override fun addInterface(name: String, interfaceObject: NetworkInterface) {
        handler.post(object : Runnable {
            override fun run() {
                engine.addJavascriptInterface(interfaceObject, name)
            }
        })
    }

    override fun addInterface(name: String, interfaceObject: PreferencesInterface) {
        handler.post(object : Runnable {
            override fun run() {
                engine.addJavascriptInterface(interfaceObject, name)
            }
        })
    }

    override fun addInterface(name: String, interfaceObject: SDKInterface) {
        handler.post(object : Runnable {
            override fun run() {
                engine.addJavascriptInterface(interfaceObject, name)
            }
        })
    }

    override fun addInterface(name: String, interfaceObject: UserInterface) {
        handler.post(object : Runnable {
            override fun run() {
                engine.addJavascriptInterface(interfaceObject, name)
            }
        })
    }

    override fun evaluateScript(script: String) {
        // Scripts that mention visibilityChange are left out of the debug log, but every script is
        // still evaluated.
        if (!script.contains("assetVisibilityChange") && !script.contains("visibilityChange")) {
            ConsoleLog.d("JSEngine", "---->$script")
        }

        handler.post(object : Runnable {
            override fun run() {
                // The null callback discards the script's result, so evaluation is
                // fire-and-forget.
                engine.evaluateJavascript(script, null)
            }
        })
    }

    override fun runCommand(command: JsCommand) {
        // Commands go through the same logging and main-thread path as raw scripts.
        evaluateScript(command.toScript())
    }
}
