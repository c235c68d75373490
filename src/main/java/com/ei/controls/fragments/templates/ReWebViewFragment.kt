/*
 * Shows either a URL or an HTML string in an EiWebView. When no web view exists yet, it remembers
 * the request along with its JavaScript and DOM storage flags and replays them in createView. A
 * listener attached at setup hides the loading holder once progress or loading finishes. The same
 * listener hands phone, mail, map, store and PDF links to other apps through intents. Back presses
 * first walk the web history and only then reach the host activity.
 */
package com.ei.controls.fragments.templates

import android.annotation.SuppressLint
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView

import androidx.fragment.app.Fragment

import com.ei.R
import com.ei.controls.fragments.ReFragment
import com.ei.extensions.tryInterceptNextFinishingOnBackPressed
import com.ei.views.EiWebView

open class ReWebViewFragment : ReFragment() {

    open val webViewLayout: Int = R.layout.lisa_webview_layout
    open val webViewId: Int = R.id.lisa_webview
    open val webViewLoadingHolderId: Int = R.id.lisa_loading_holder
    open val forwardBackNavigationToWebView: Boolean = true
    open val shouldInterceptNextFinishingOnBackPressed: Boolean = true

    private var url: String? = null
    private var htmlContent: String? = null
    var webView: EiWebView? = null
        private set
    private var progressView: View? = null
    private var enableJS = false
    private var enableDomStorage = false

    /**
     * While history remains, goes back one page and registers the same handler again, so the next
     * back press comes here too. Once history is exhausted or forwarding is off, the activity's
     * back handling is posted to run after the current callback returns, using the parent
     * fragment's activity if this one has none.
     */
    private fun onBackPressed() {
        if (this.webView?.canGoBack() == true && forwardBackNavigationToWebView) {
            this.webView?.goBack()
            tryInterceptNextFinishingOnBackPressed { onBackPressed() }
        } else {
            Handler().post {
                activity?.onBackPressed() ?: parentFragment?.activity?.onBackPressed()
            }
        }
    }

    /**
     * With no web view yet, only the flags are stored for createView to pass back in; with one,
     * the settings are applied and a loading listener is added.
     */
    private fun setupWebView(webView: EiWebView?, enableJS: Boolean = false, enableDomStorage: Boolean = false) {
        if (webView != null) {
            webView.settings.javaScriptEnabled = enableJS
            webView.settings.domStorageEnabled = enableDomStorage
            webView.addListener(object : EiWebView.WebViewLoadingListener {
                override
                val imageUploadFragmentContext: Fragment?
                    get() = this@ReWebViewFragment

                override fun onProgressChanged(view: WebView, progress: Int) {
                    // Progress above LOADED_RATIO hides the loading holder early, before
                    // onLoadFinished fires.
                    if (progress > LOADED_RATIO)
                        progressView?.visibility = View.GONE
                }

                override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                    val intent = when {
                        url.startsWith("tel:") -> Intent(Intent.ACTION_DIAL, Uri.parse(url))
                        url.startsWith("mailto:") -> {
                            url.replaceFirst("mailto:".toRegex(), "").trim().let {
                                Intent(Intent.ACTION_SEND).setType("plain/text").putExtra(Intent.EXTRA_EMAIL, arrayOf(it))
                            }
                        }
                        url.startsWith("geo:") -> Intent(Intent.ACTION_VIEW, Uri.parse(url))
                        url.startsWith("https://play.google.com/store/apps/") -> Intent(Intent.ACTION_VIEW, Uri.parse(url.replace("https://play.google.com/store/apps/", "market://")))
                        url.endsWith(".pdf") -> Intent(Intent.ACTION_VIEW, Uri.parse(url))
                        else -> null
                    }
                    if (intent != null) {
                        try {
                            activity?.startActivity(intent)
                        } catch (e: ActivityNotFoundException) {
                            // No installed app handles this link; stay on the current page.
                        }
                        // Once an intent was chosen, the web view does not load the link, even
                        // when no app could take it; returning false lets the web view load the
                        // link itself.
                        return true
                    }
                    return false
                }

                override fun onLoadFinished(webView: WebView, isSuccess: Boolean, url: String?) {
                    progressView?.visibility = View.GONE
                }
            })
        } else {
            this.enableJS = enableJS
            this.enableDomStorage = enableDomStorage
        }
    }

    override fun createView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val fragmentView = inflater?.inflate(webViewLayout, container, false)
        webView = fragmentView?.findViewById(webViewId)
        progressView = fragmentView?.findViewById(webViewLoadingHolderId)
        progressView?.visibility = View.VISIBLE

        // Content is replayed before the URL, so if both were stored the URL load is issued last.
        // The stored values are never cleared, so each later createView reloads them.
        htmlContent?.let {
            setContent(it, enableJS, enableDomStorage)
        }
        url?.let {
            setURL(it, enableJS, enableDomStorage)
        }
        // Falls back to a blank View when inflation yields nothing.
        return fragmentView ?: View(context)
    }

    /**
     * Dropping the reference makes later setContent or setURL calls store their input for the next
     * createView instead of loading it.
     */
    override fun onDestroy() {
        super.onDestroy()
        webView?.destroy()
        webView = null
    }

    @SuppressLint("SetJavaScriptEnabled")
    fun setContent(content: String, enableJS: Boolean = false, enableDomStorage: Boolean = false) {
        setupWebView(webView, enableJS, enableDomStorage)
        webView?.run {
            loadDataWithBaseURL("", content, CONTENT_MIME_TYPE, CONTENT_CHARSET, null)
        } ?: run {
            htmlContent = content
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    fun setURL(url: String, enableJS: Boolean = false, enableDomStorage: Boolean = false) {
        setupWebView(webView, enableJS, enableDomStorage)
        webView?.run {
            loadUrl(url)
        } ?: run {
            this.url = url
        }
    }

    override fun onPause() {
        super.onPause()
        // Keeps the web view's own pause and resume in step with the fragment.
        webView?.onPause()
    }

    override fun onResume() {
        super.onResume()
        webView?.onResume()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Registers the back-press handler once the view exists, and only if the subclass allows
        // it.
        if (shouldInterceptNextFinishingOnBackPressed) {
            tryInterceptNextFinishingOnBackPressed { onBackPressed() }
        }
    }
}

/**
 * Progress value that onProgressChanged must exceed before the loading holder is hidden.
 */
const val LOADED_RATIO = 50
const val CONTENT_MIME_TYPE = "text/html"
const val CONTENT_CHARSET = "utf-8"
