/*
 * Base for GET web services that parse a JSON response and hand the parsed result to a listener
 * whose LiveData observers see it. Subclasses supply the parser, the base url, and the os,
 * version, device type and app identification values that go out as default parameters.
 * parseResponse runs the parser through JSONUtils. On success, handleParserSuccess unwraps the
 * response's result and passes it to the listener; on failure, handleParserFailure runs. Each is
 * posted to publishHandler when one is set, and otherwise called directly on the thread that
 * parses.
 */
package com.e_i.presse.core.webservice

import android.os.Handler
import androidx.lifecycle.LiveData
import com.e_i.presse.core.repository.ResourceBase
import com.ei.webservice.WebService
import com.ei.webservice.json.JSONUtils
import org.xml.sax.InputSource

/**
 * D is the result type, R the JSON response that carries a D, and T the parser that yields an R;
 * listenerBase is also given to WebService as its listener.
 */
abstract class JsonWebserviceBase2<D, R: JsonResponseBase<D>, T: JsonParserBase<R>>(relativeUrl: String, private var jsonWebserviceParameters: JsonWebserviceParameters, var listenerBase: WebServiceListenerBase2<D>) : WebService(relativeUrl, listenerBase)  {

    abstract fun getParser() : T
    abstract fun getDeviceOs() : String?
    abstract fun getWebserviceBaseUrl(): String?
    abstract fun getApplicationVersion(): String?
    abstract fun getDeviceType(): String?
    abstract fun getAppIdentification(): String?

    val liveData: LiveData<ResourceBase<D>>
        get() = listenerBase.liveData

    override fun getHttpMethod(): HTTP_METHOD {
        return HTTP_METHOD.GET
    }

    override fun getBaseUrl(): String? {
        return getWebserviceBaseUrl()
    }

    /**
     * super runs first so the base defaults stay in place; the added values come from the subclass
     * hooks, which may return null, and from the parameters object.
     */
    override fun addDefaultParameters() {
        super.addDefaultParameters()
        addParameter("app", getAppIdentification())
        addParameter("os", getDeviceOs())
        addParameter("version", getApplicationVersion())
        addParameter("mode", getDeviceType())
        addParameter(
            "isUserAuthenticated",
            jsonWebserviceParameters.isUserAuthenticated
        )
    }

    /**
     * No authentication is requested, even though the isUserAuthenticated flag is still sent as a
     * parameter.
     */
    override fun needsAuthentication(): Boolean {
        return false
    }

    /**
     * Open so subclasses can react to a parse that failed; the default does nothing.
     */
    open fun handleParserFailure(parser: T) {

    }

    fun handleParserSuccess(parser: T) {
        val listener = wsListener
        // Only a WebServiceListenerBase2 listener receives the result; with any other listener the
        // parsed response goes nowhere.
        if (listener is WebServiceListenerBase2<*>) {
            val listenerBase = listener as WebServiceListenerBase2<D>
            val webServiceResponse = parser.getWebServiceResponse()
            listenerBase.resultParsed((webServiceResponse as JsonResponseBase<D>).getResult())
        }
    }

    override fun parseResponse(inputSource: InputSource?): Boolean {
        val parser = getParser()
        if (parser != null) {
            // A true return means parsing succeeded; either outcome is then posted to
            // publishHandler's thread when one is set, so listener code runs there rather than on
            // the parsing thread.
            if (JSONUtils.parseInputSourceAndHandleErrorsAndDefaultMessages(
                    parser,
                    inputSource,
                    wsListener,
                    this
                )
            ) {
                val handler: Handler? = this.publishHandler
                if (handler != null) {
                    handler.post(object : Runnable {
                        override fun run() {
                            handleParserSuccess(parser)
                        }
                    })
                } else {
                    handleParserSuccess(parser)
                }
                return true
            } else {
                val handler: Handler? = this.publishHandler
                if (handler != null) {
                    handler.post(object : Runnable {
                        override fun run() {
                            handleParserFailure(parser)
                        }
                    })
                } else {
                    handleParserFailure(parser)
                }
            }
        }
        // False covers a failed parse, after the failure hook has been scheduled or run.
        return false
    }
}
