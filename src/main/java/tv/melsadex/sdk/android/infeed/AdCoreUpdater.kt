/*
 * Keeps a locally stored core script current by comparing the server's Last-Modified header with
 * the timestamp saved at the last download. checkForUpdate sends a HEAD request with a 2000 ms
 * timeout. Its callback parses the header into epoch seconds, stores that in lastModified, and
 * calls downloadAdCore only when the value is greater than the stored one. downloadAdCore fetches
 * the file with a 15000 ms timeout, hands the body stream to AdCoreStorage and saves lastModified
 * as the new timestamp, so the HEAD step must set lastModified first. Both requests are
 * asynchronous, and failures go to the remote log instead of being thrown.
 */
package tv.melsadex.sdk.android.infeed

import android.content.Context
import android.text.TextUtils
import java.io.IOException
import java.lang.ref.WeakReference
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.TimeUnit
import tv.melsadex.logger.ConsoleLog
import tv.melsadex.logger.RemoteLog
import tv.melsadex.network.NetworkCall
import tv.melsadex.network.NetworkCallback
import tv.melsadex.network.NetworkFactory
import tv.melsadex.network.NetworkResponse
import tv.melsadex.sdk.android.engine.web.adServices.AdServicesManager
import tv.melsadex.sdk.android.infeed.core.jsRecoverer.AdCoreStorage

/**
 * Context and RemoteLog are held only through weak references. If the context has been collected
 * when a callback runs, the callback reports an error to the remote log if that is still
 * reachable, and otherwise does nothing.
 */
internal class AdCoreUpdater(context: Context, remoteLog: RemoteLog) {
    private val networkFactory = NetworkFactory()
    private val networkClient = networkFactory.createNetworkClient()
    private var downloadCall: NetworkCall? = null
    private var headCall: NetworkCall? = null
    private val contextRef = WeakReference(context)
    private val remoteLogRef = WeakReference(remoteLog)
    /**
     * This holds -1L until a HEAD response is parsed. checkForUpdate's callback reassigns it, and
     * downloadAdCore reads it when saving.
     */
    private var lastModified: Long? = -1L
    private val tag = AdCoreUpdater::class.java.simpleName

    private fun downloadAdCore() {
        // The client is shared with checkForUpdate, which sets its own timeout before each HEAD
        // request.
        networkClient?.setTimeout(15000, TimeUnit.MILLISECONDS)
        val request = networkFactory.createNetworkRequestBuilder()
        request.url(ADCORE_URL)
        // Only the first character of the advertising id is sent, as the popId header. The header
        // is skipped when the id is null or empty.
        AdServicesManager.sAdvertisingId?.let {
            if (it.isNotEmpty()) {
                request.header("popId", it[0].toString())
            }
        }

        downloadCall = networkClient?.newCall(request.build())

        // The start time in milliseconds is used for the duration sent as the "tm" value of the
        // downloadAdCore event after saving.
        val startTime = Date().time
        downloadCall?.enqueue(object : NetworkCallback {
            override fun onFailure(networkCall: NetworkCall?, e: Exception) {
                remoteLogRef.get()
                    ?.sendError(java.lang.Exception("Unable to fetch the Adcore file, ${e.message}"))
            }

            @Throws(IOException::class)
            override fun onResponse(
                networkCall: NetworkCall?,
                networkResponse: NetworkResponse
            ) {
                val context = contextRef.get()
                if (context == null) {
                    remoteLogRef.get()
                        ?.sendError(java.lang.Exception("Fetching Adcore file: Context null after GET request"))
                } else {
                    if (!networkResponse.isSuccessful) {
                        remoteLogRef.get()
                            ?.sendError(java.lang.Exception("Unable to fetch the Adcore file, response not successful: code ${networkResponse.code()}"))
                    } else {
                        AdCoreStorage.saveCoreJs(context, networkResponse.body().byteStream())

                        // The saved value is the seconds value parsed from the HEAD response that
                        // triggered this download.
                        AdCoreStorage.setLastModified(context, lastModified!!)

                        remoteLogRef.get()?.sendEvent(
                            "downloadAdCore",
                            "tm",
                            (Date().time - startTime).toString()
                        )
                        ConsoleLog.i(tag, "Adcore updated.")
                    }
                }
            }
        })
    }

    /** Sends a HEAD request and downloads the file when the remote copy is newer than the stored one. */
    fun checkForUpdate() {
        networkClient?.setTimeout(2000, TimeUnit.MILLISECONDS)
        val request = networkFactory.createNetworkRequestBuilder()

        request.url(ADCORE_URL)
        request.head()
        headCall = networkClient?.newCall(request.build())

        headCall?.enqueue(object : NetworkCallback {

            override fun onFailure(networkCall: NetworkCall?, e: Exception) {
                remoteLogRef.get()
                    ?.sendError(java.lang.Exception("Unable to fetch the AdCore file HEAD, ${e.message}"))
            }

            override fun onResponse(
                networkCall: NetworkCall,
                networkResponse: NetworkResponse
            ) {
                if (!networkResponse.isSuccessful) {
                    remoteLogRef.get()
                        ?.sendError(java.lang.Exception("Unable to fetch the AdCore file HEAD, response not successful: code ${networkResponse.code()}"))
                } else {
                    val context = contextRef.get()
                    if (context == null) {
                        remoteLogRef.get()
                            ?.sendError(java.lang.Exception("Fetching Adcore file: Context null after GET request"))
                    } else {
                        val lastModifiedDate = networkResponse.header("Last-Modified")
                        // A missing or empty header ends the callback without comparing or
                        // downloading.
                        if (TextUtils.isEmpty(lastModifiedDate)) {
                            ConsoleLog.d(tag, "Empty date header")
                            return
                        }

                        lastModified = parseDateHeader(lastModifiedDate)

                        // The comparison is strict, so an equal timestamp counts as up to date and
                        // no download starts.
                        if (lastModified!! > AdCoreStorage.getLastModified(context)) {
                            downloadAdCore()
                        } else {
                            ConsoleLog.v(tag, "Adcore up to date.")
                        }

                        // The HEAD response body is closed after the decision. The download runs
                        // on its own call.
                        networkResponse.body().close()
                    }
                }
            }
        })

    }

    /** Parses an HTTP date header into seconds since the epoch, or null if it cannot be parsed. */
    private fun parseDateHeader(dateString: String): Long? {
        try {
            // The pattern matches the HTTP date form, for example weekday, day, month name, year,
            // time and zone. Locale.US keeps English day and month names whatever the device
            // locale, and the zone is fixed to GMT.
            val dateFormat = SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss z", Locale.US)
            dateFormat.timeZone = TimeZone.getTimeZone("GMT")
            val date: Date = dateFormat.parse(dateString)
            // Integer division drops the milliseconds. For example, 1,700,000,123 ms becomes
            // 1,700,000 s.
            return date.time / 1000L

        } catch (e: ParseException) {
            remoteLogRef.get()
                ?.sendError(java.lang.Exception("Fail to parse Last-Modified date: ${e.message}"))
        }

        // This is reached only after a parse failure, which has already been reported to the
        // remote log.
        return null
    }

    companion object {
        private const val ADCORE_URL = "https://sdk-assets.example/adcore.js.br"
    }
}
