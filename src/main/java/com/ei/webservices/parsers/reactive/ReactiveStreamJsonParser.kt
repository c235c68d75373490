/*
 * Wraps JSON parsing of a web service reply in an RxJava Single that emits the typed response.
 * parse runs JSONUtils.parseInputSource with this parser, then reads the webServiceResponse that
 * parseWebServiceResponse fills through Gson for responseClass, attaches the headers and emits it.
 */
package com.ei.webservices.parsers.reactive

import com.ei.webservice.WebServiceParser
import com.ei.webservice.exceptions.ParserException
import com.ei.webservice.json.JSONParser
import com.ei.webservice.json.JSONUtils
import com.ei.webservices.WebServiceResponse
import io.reactivex.Single
import okhttp3.Headers
import org.xml.sax.InputSource

/**
 * JSONParser which integrate Reactive RX actor
 */
open class ReactiveStreamJsonParser<T: WebServiceResponse?>(private val responseClass: Class<T>) : JSONParser<T>(), com.ei.webservice.WebServiceParser<T> {

    override fun getWSResponseClass(): Class<T> {
        return responseClass
    }

    override fun parse(source: InputSource, headers: Headers): Single<T> {
        return Single.create<T> { emitter ->
            try {
                JSONUtils.parseInputSource(this, source)
                // The non-null assertions throw if parsing left no response; that exception is
                // caught below and emitted as a ParserException.
                webServiceResponse!!.headers = headers
                emitter.onSuccess(webServiceResponse!!)
            } catch (e: Exception) {
                emitter.onError(ParserException(e))
            }
        }
    }

    /**
     * Parse the result string and update the WebServiceResponse
     */
    override fun parseWebServiceResponse(response: String) {
        webServiceResponse = JSONUtils.getEIGsonParser().fromJson(response, getWSResponseClass())
    }

    companion object {
        /**
         * Reified T lets callers write create<MyResponse>() without passing the class.
         */
        inline fun <reified T: WebServiceResponse> create(): ReactiveStreamJsonParser<T> {
            return ReactiveStreamJsonParser(T::class.java)
        }
    }
}
