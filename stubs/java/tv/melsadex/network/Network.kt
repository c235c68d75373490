// Stand-in for the melsadex ad SDK network layer. No ad server is reached here: no client is created, so no
// call is made.
package tv.melsadex.network

import java.io.InputStream
import java.util.concurrent.TimeUnit

class NetworkFactory {
    fun createNetworkClient(): NetworkClient? = null

    fun createNetworkRequestBuilder() = NetworkRequest.Builder()
}

interface NetworkClient {
    fun setTimeout(timeout: Long, unit: TimeUnit)
    fun newCall(request: NetworkRequest): NetworkCall
}

class NetworkRequest(val url: String, val headers: Map<String, String>, val method: String) {
    class Builder {
        private var url = ""
        private val headers = mutableMapOf<String, String>()
        private var method = "GET"

        fun url(url: String) = apply { this.url = url }
        fun header(name: String, value: String) = apply { headers[name] = value }
        fun head() = apply { method = "HEAD" }
        fun build() = NetworkRequest(url, headers, method)
    }
}

interface NetworkCall {
    fun enqueue(callback: NetworkCallback)
}

interface NetworkResponse {
    val isSuccessful: Boolean
    fun code(): Int
    /** The header's value, "" when absent. */
    fun header(name: String): String
    fun body(): Body

    interface Body {
        fun byteStream(): InputStream
        fun close()
    }
}
