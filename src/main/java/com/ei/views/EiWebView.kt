/*
 * Wraps the Android WebView so that page-load, error, navigation, window and file-chooser events
 * fan out to a set of registered listeners. Two flags track whether the current load has finished
 * and whether it has failed. Each constructor disables JavaScript and DOM storage, requests focus
 * and installs its own WebChromeClient and WebViewClient, and those clients read and write the
 * shared flags and walk the shared listener set. A load runs as onPageStarted resetting the flags,
 * then error callbacks clearing the success flag, then progress reaching 100 or onPageFinished
 * reporting completion with that flag. File uploads go to the image picker through the first
 * listener that supplies a fragment, and scroll changes go to one separate listener.
 */
package com.ei.views

import android.annotation.TargetApi
import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.net.http.SslError
import android.os.Build
import android.os.Message
import android.util.AttributeSet
import android.view.View
import android.webkit.SslErrorHandler
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient

import androidx.fragment.app.Fragment

import com.ei.detail.form.EiImagePickerRequestActivity

/**
 * The three constructors follow the standard View constructors, and each builds identical client
 * objects, so a change to event handling must be repeated in all three to keep views created from
 * code and from XML consistent.
 */
open class EiWebView : WebView {
	/**
	 * Becomes true once the current load reaches progress 100 or onPageFinished; while it is true,
	 * later progress values are not forwarded. onPageStarted sets it back to false.
	 */
	private var loadFinished = false
	/**
	 * Set to true at each onPageStarted, since the error callbacks only ever set it to false; its
	 * value at completion time is passed to onLoadFinished as isSuccess.
	 */
	private var loadSuccessful = true
	/**
	 * Insertion-ordered set, so listeners are notified in the order they were added, and adding
	 * the same listener twice keeps a single entry.
	 */
	private val listeners = LinkedHashSet<WebViewLoadingListener>()

    /**
     * Recomputed on every read: it asks each listener for imageUploadFragmentContext and returns
     * the first non-null one in insertion order, or null when the set is empty or no listener
     * supplies a fragment.
     */
    val requestingFragment: Fragment?
        get() = listeners.mapNotNull { it.imageUploadFragmentContext }.firstOrNull()

	/**
	 * A single optional receiver for scroll offsets; while it is null, scroll changes are not
	 * reported.
	 */
	var onScrollChangedListener: OnScrollChangedListener? = null

	/**
	 * Used when the view is created from code. JavaScript and DOM storage are switched off before
	 * any content loads, and the two clients installed here are what feed the listener set.
	 */
	constructor(context: Context) : super(context) {
		settings.javaScriptEnabled = false
		settings.domStorageEnabled = false
		requestFocus(View.FOCUS_DOWN)
        webChromeClient = object : WebChromeClient() {
            // The unfinished check runs before 100 sets the flag, so 100 itself is still forwarded
            // once. For example, 30, 70 and 100 on a fresh load forward all three values and then
            // call onLoadFinished with a null url. A later 100 forwards nothing but triggers
            // onLoadFinished again.
            override fun onProgressChanged(view: WebView, progress: Int) {
                if (!loadFinished) {
                    listeners.forEach { it.onProgressChanged(view, progress) }
                }
                if (progress == 100) {
                    loadFinished = true
                    listeners.forEach { it.onLoadFinished(view, loadSuccessful) }
                }
            }
            // The fold short-circuits: listeners are asked in insertion order until one returns
            // true, and later ones are not called. With no listeners the result is false, which
            // tells WebView that no new window is created.
            override fun onCreateWindow(view: WebView?, isDialog: Boolean, isUserGesture: Boolean, resultMsg: Message?): Boolean {
                return listeners.fold(false) { jsAlert, webViewCallback ->
                    jsAlert || webViewCallback.onCreateWindow(view, isDialog, isUserGesture, resultMsg)
                }
            }

            // Returning true tells WebView that this code now owns filePathCallback and will
            // answer it. When no listener provides a fragment, false is returned and the request
            // counts as not handled.
            override fun onShowFileChooser(webView: WebView, filePathCallback: ValueCallback<Array<Uri>>, fileChooserParams: FileChooserParams): Boolean {
                val requestFragment = requestingFragment
                if (requestFragment != null) {
                    // A picked URI is passed back as a one-element array; a cancelled pick answers null.
                    val pickerIntent = EiImagePickerRequestActivity.newIntent(requestFragment) { filePathCallback.onReceiveValue(if (it != null) arrayOf(it) else null) }
                    requestFragment.startActivity(pickerIntent)
                    return true
                }
                return false
            }

            // Not part of the public WebChromeClient API, hence no override
            fun openFileChooser(uploadMsg: ValueCallback<Uri>, acceptType: String) {
                // Only a non-null URI reaches uploadMsg, so a cancelled pick leaves that callback
                // unanswered. Nothing happens at all when no listener supplies a fragment or
                // newIntent yields null.
                requestingFragment?.let { fragment ->
                    EiImagePickerRequestActivity.newIntent(fragment) { uri ->
                        if (uri != null) uploadMsg.onReceiveValue(uri)
                    }?.let { intent ->
                        fragment.startActivity(intent)
                    }
                }
            }
        }

        webViewClient = object : WebViewClient() {

            // Called for every resource, not only the main document, and forwarded whatever the
            // load state.
            override fun onLoadResource(view: WebView, url: String) {
                listeners.forEach { it.onLoadResource(view, url) }
            }

            // Resets both flags before notifying, so a new navigation starts as unfinished and
            // successful, even if the previous page failed.
            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                loadFinished = false
                loadSuccessful = true
                listeners.forEach { it.onLoadStarted(view, url) }
            }

            // This second completion path carries the url. Together with the progress-100 path in
            // the chrome client, a listener can receive onLoadFinished more than once per load:
            // once without a url and once with one.
            override fun onPageFinished(view: WebView, url: String) {
                loadFinished = true
                listeners.forEach { it.onLoadFinished(view, loadSuccessful, url) }
            }

            // This legacy overload has no main-frame check, so any error it reports marks the
            // whole load as failed.
            override fun onReceivedError(view: WebView?, errorCode: Int, description: String?, failingUrl: String?) {
                loadSuccessful = false
                listeners.forEach { it.onReceivedError(view, WebViewError(failingUrl, errorCode, description)) }
            }

            // Only HTTP error responses for the top-level document count; a failing image or
            // script request leaves loadSuccessful untouched. The status code and reason phrase
            // are null when no response object arrives.
            @TargetApi(Build.VERSION_CODES.M)
            override fun onReceivedHttpError(view: WebView?, request: WebResourceRequest?, errorResponse: WebResourceResponse?) {
                if (request?.isForMainFrame == true) {
                    loadSuccessful = false
                    listeners.forEach { it.onReceivedError(view, WebViewError(request.url.toString(), errorResponse?.statusCode, errorResponse?.reasonPhrase)) }
                }
            }

            // The superclass handling runs first, and by default it cancels the request. The
            // failure is then reported through the SSL-specific parameter of onReceivedError, with
            // the plain error left null.
            override fun onReceivedSslError(view: WebView?, handler: SslErrorHandler?, error: SslError?) {
                super.onReceivedSslError(view, handler, error)
                loadSuccessful = false
                listeners.forEach { it.onReceivedError(webView = view, webViewSslError = WebViewSslError(error)) }
            }

            // Same short-circuit rule as onCreateWindow: the first listener that returns true
            // claims the URL, and WebView does not load it. With no listeners, every URL loads
            // normally.
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                return listeners.fold(false) { shouldOverride, webViewCallback ->
                    shouldOverride || webViewCallback.shouldOverrideUrlLoading(view, url)
                }
            }

            // This newer overload reduces the request to its URL string, so listeners implement
            // one method for both API levels.
            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
                return listeners.fold(false) { shouldOverride, webViewCallback ->
                    shouldOverride || webViewCallback.shouldOverrideUrlLoading(view, request.url.toString())
                }
            }

            // As in onReceivedHttpError, only main-frame failures clear loadSuccessful. The
            // CharSequence description is converted to a String for WebViewError.
            @TargetApi(Build.VERSION_CODES.M)
            override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
                if (request?.isForMainFrame == true) {
                    loadSuccessful = false
                    listeners.forEach {
                        it.onReceivedError(view, WebViewError(request.url.toString(), error?.errorCode, error?.description?.toString()))
                    }
                }
            }
        }
	}

	/**
	 * Used when inflating from XML. It repeats the setup of the code-only constructor; the flags
	 * and listener set are class members, so these clients write the same state.
	 */
	constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
		settings.javaScriptEnabled = false
		settings.domStorageEnabled = false
        requestFocus(View.FOCUS_DOWN)
        webChromeClient = object : WebChromeClient() {
            // A progress of 100 arriving while the load is unfinished is forwarded, then marks the
            // load finished and reports completion with a null url.
            override fun onProgressChanged(view: WebView, progress: Int) {
                if (!loadFinished) {
                    listeners.forEach { it.onProgressChanged(view, progress) }
                }
                if (progress == 100) {
                    loadFinished = true
                    listeners.forEach { it.onLoadFinished(view, loadSuccessful) }
                }
            }
            override fun onCreateWindow(view: WebView?, isDialog: Boolean, isUserGesture: Boolean, resultMsg: Message?): Boolean {
                return listeners.fold(false) { jsAlert, webViewCallback ->
                    jsAlert || webViewCallback.onCreateWindow(view, isDialog, isUserGesture, resultMsg)
                }
            }

            override fun onShowFileChooser(webView: WebView, filePathCallback: ValueCallback<Array<Uri>>, fileChooserParams: FileChooserParams): Boolean {
                val requestFragment = requestingFragment
                if (requestFragment != null) {
                    // A cancelled pick is passed on as null, which is how WebView learns that no
                    // file was selected.
                    val pickerIntent = EiImagePickerRequestActivity.newIntent(requestFragment) { filePathCallback.onReceiveValue(if (it != null) arrayOf(it) else null) }
                    requestFragment.startActivity(pickerIntent)
                    return true
                }
                return false
            }

            // Not part of the public WebChromeClient API, hence no override
            fun openFileChooser(uploadMsg: ValueCallback<Uri>, acceptType: String) {
                requestingFragment?.let { fragment ->
                    EiImagePickerRequestActivity.newIntent(fragment) { uri ->
                        if (uri != null) uploadMsg.onReceiveValue(uri)
                    }?.let { intent ->
                        fragment.startActivity(intent)
                    }
                }
            }
        }

        webViewClient = object : WebViewClient() {

            override fun onLoadResource(view: WebView, url: String) {
                listeners.forEach { it.onLoadResource(view, url) }
            }

            // Runs on every navigation, including redirects that start a new page, so each of them
            // resets the success flag.
            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                loadFinished = false
                loadSuccessful = true
                listeners.forEach { it.onLoadStarted(view, url) }
            }

            override fun onPageFinished(view: WebView, url: String) {
                loadFinished = true
                listeners.forEach { it.onLoadFinished(view, loadSuccessful, url) }
            }

            // Any error reported here fails the load, whether or not it concerns the main frame.
            override fun onReceivedError(view: WebView?, errorCode: Int, description: String?, failingUrl: String?) {
                loadSuccessful = false
                listeners.forEach { it.onReceivedError(view, WebViewError(failingUrl, errorCode, description)) }
            }

            @TargetApi(Build.VERSION_CODES.M)
            override fun onReceivedHttpError(view: WebView?, request: WebResourceRequest?, errorResponse: WebResourceResponse?) {
                if (request?.isForMainFrame == true) {
                    loadSuccessful = false
                    listeners.forEach { it.onReceivedError(view, WebViewError(request.url.toString(), errorResponse?.statusCode, errorResponse?.reasonPhrase)) }
                }
            }

            override fun onReceivedSslError(view: WebView?, handler: SslErrorHandler?, error: SslError?) {
                super.onReceivedSslError(view, handler, error)
                loadSuccessful = false
                listeners.forEach { it.onReceivedError(webView = view, webViewSslError = WebViewSslError(error)) }
            }

            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                return listeners.fold(false) { shouldOverride, webViewCallback ->
                    shouldOverride || webViewCallback.shouldOverrideUrlLoading(view, url)
                }
            }

            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
                return listeners.fold(false) { shouldOverride, webViewCallback ->
                    shouldOverride || webViewCallback.shouldOverrideUrlLoading(view, request.url.toString())
                }
            }

            @TargetApi(Build.VERSION_CODES.M)
            override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
                if (request?.isForMainFrame == true) {
                    loadSuccessful = false
                    listeners.forEach {
                        it.onReceivedError(view, WebViewError(request.url.toString(), error?.errorCode, error?.description?.toString()))
                    }
                }
            }
        }
    }

    /**
     * Used for XML inflation with a default style attribute, which is passed straight to WebView
     * as its third argument; the body matches the other two constructors.
     */
    constructor(context: Context, attrs: AttributeSet?, attributeSetId: Int) : super(context, attrs, attributeSetId) {
        settings.javaScriptEnabled = false
        settings.domStorageEnabled = false
        requestFocus(View.FOCUS_DOWN)
        webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView, progress: Int) {
                if (!loadFinished) {
                    listeners.forEach { it.onProgressChanged(view, progress) }
                }
                if (progress == 100) {
                    loadFinished = true
                    listeners.forEach { it.onLoadFinished(view, loadSuccessful) }
                }
            }
            override fun onCreateWindow(view: WebView?, isDialog: Boolean, isUserGesture: Boolean, resultMsg: Message?): Boolean {
                return listeners.fold(false) { jsAlert, webViewCallback ->
                    jsAlert || webViewCallback.onCreateWindow(view, isDialog, isUserGesture, resultMsg)
                }
            }

            override fun onShowFileChooser(webView: WebView, filePathCallback: ValueCallback<Array<Uri>>, fileChooserParams: FileChooserParams): Boolean {
                val requestFragment = requestingFragment
                if (requestFragment != null) {
                    val pickerIntent = EiImagePickerRequestActivity.newIntent(requestFragment) { filePathCallback.onReceiveValue(if (it != null) arrayOf(it) else null) }
                    requestFragment.startActivity(pickerIntent)
                    return true
                }
                return false
            }

            // Not part of the public WebChromeClient API, hence no override
            fun openFileChooser(uploadMsg: ValueCallback<Uri>, acceptType: String) {
                requestingFragment?.let { fragment ->
                    EiImagePickerRequestActivity.newIntent(fragment) { uri ->
                        if (uri != null) uploadMsg.onReceiveValue(uri)
                    }?.let { intent ->
                        fragment.startActivity(intent)
                    }
                }
            }
        }

        webViewClient = object : WebViewClient() {

            override fun onLoadResource(view: WebView, url: String) {
                listeners.forEach { it.onLoadResource(view, url) }
            }

            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                loadFinished = false
                loadSuccessful = true
                listeners.forEach { it.onLoadStarted(view, url) }
            }

            // On some pages this arrives after the progress-100 report, so listeners should
            // tolerate a repeated completion.
            override fun onPageFinished(view: WebView, url: String) {
                loadFinished = true
                listeners.forEach { it.onLoadFinished(view, loadSuccessful, url) }
            }

            override fun onReceivedError(view: WebView?, errorCode: Int, description: String?, failingUrl: String?) {
                loadSuccessful = false
                listeners.forEach { it.onReceivedError(view, WebViewError(failingUrl, errorCode, description)) }
            }

            @TargetApi(Build.VERSION_CODES.M)
            override fun onReceivedHttpError(view: WebView?, request: WebResourceRequest?, errorResponse: WebResourceResponse?) {
                if (request?.isForMainFrame == true) {
                    loadSuccessful = false
                    listeners.forEach { it.onReceivedError(view, WebViewError(request.url.toString(), errorResponse?.statusCode, errorResponse?.reasonPhrase)) }
                }
            }

            override fun onReceivedSslError(view: WebView?, handler: SslErrorHandler?, error: SslError?) {
                super.onReceivedSslError(view, handler, error)
                loadSuccessful = false
                listeners.forEach { it.onReceivedError(webView = view, webViewSslError = WebViewSslError(error)) }
            }

            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                return listeners.fold(false) { shouldOverride, webViewCallback ->
                    shouldOverride || webViewCallback.shouldOverrideUrlLoading(view, url)
                }
            }

            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
                return listeners.fold(false) { shouldOverride, webViewCallback ->
                    shouldOverride || webViewCallback.shouldOverrideUrlLoading(view, request.url.toString())
                }
            }

            @TargetApi(Build.VERSION_CODES.M)
            override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
                if (request?.isForMainFrame == true) {
                    loadSuccessful = false
                    listeners.forEach {
                        it.onReceivedError(view, WebViewError(request.url.toString(), error?.errorCode, error?.description?.toString()))
                    }
                }
            }
        }
    }

	/**
	 * Adding a listener that is already registered has no effect, because the set keeps one entry
	 * per listener.
	 */
	fun addListener(webViewLoadingListener: WebViewLoadingListener) {
		listeners.add(webViewLoadingListener)
	}

	/**
	 * JvmOverloads also generates a Java overload that takes only html and uses UTF-8.
	 */
	@JvmOverloads
	fun loadHtml(html: String, encoding: String = "UTF-8") {
		// The default text encoding is set as well as passed to the load call, so it stays in
		// place for content loaded later without its own encoding.
		settings.defaultTextEncodingName = encoding
		// Null base and history URLs make WebView use about:blank for both.
		loadDataWithBaseURL(null, html, "text/html", encoding, null)
	}

	/**
	 * super runs first, so WebView finishes its own scroll handling before the external listener
	 * sees the new offsets (l, t) and the previous offsets (oldl, oldt).
	 */
	override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
		super.onScrollChanged(l, t, oldl, oldt)
		onScrollChangedListener?.onScroll(l, t, oldl, oldt)
	}

	/**
	 * Every member has a default, so a listener overrides only the events it needs. The two
	 * Boolean methods default to false, so an untouched listener never claims a window or a URL.
	 */
	interface WebViewLoadingListener {
        /**
         * Returning a fragment here makes this listener a candidate for requestingFragment, which
         * routes file-chooser requests to the image picker.
         */
        val imageUploadFragmentContext: Fragment?
            get() = null
		fun onProgressChanged(view: WebView, progress: Int) {}
		/**
		 * The url is null when completion comes from the progress-100 path and set when it comes
		 * from onPageFinished.
		 */
		fun onLoadFinished(webView: WebView, isSuccess: Boolean, url: String? = null) {}
        fun onLoadResource(view: WebView, url: String) {}
        /**
         * The callers in this view fill exactly one of these: SSL failures use webViewSslError,
         * and all other errors use webViewError.
         */
        fun onReceivedError(webView: WebView?, webViewError: WebViewError? = null, webViewSslError: WebViewSslError? = null) {}
        fun onLoadStarted(view: WebView?, url: String? = null) {}
        fun onCreateWindow(view: WebView?, dialog: Boolean, userGesture: Boolean, resultMsg: Message?): Boolean = false
		fun shouldOverrideUrlLoading(view: WebView, url: String) : Boolean = false
	}
}
