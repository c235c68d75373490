/*
 * Wraps the call produced by initReactiveStream in an Observable that, on each subscription, first
 * checks the session, then emits a loading state and runs the call on the io scheduler. Each
 * response is mapped to exactly one error or success result. Only the success branch completes the
 * stream. Request and header parameters are cleared when the stream finishes or is disposed.
 * Failures of the call itself go through handleError, which forwards to the interface default and
 * emits the error.
 */
package com.ei.webservices.reactive

import com.ei.session.EISessionManager
import com.ei.utils.Log
import com.ei.webservice.JsonWebService
import com.ei.webservice.WebServiceListener
import com.ei.webservice.exceptions.ServiceException
import com.ei.webservice.exceptions.SessionException
import com.ei.webservices.WebServiceResponse
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import org.xml.sax.InputSource

/**
 * Extension of JsonWebService that automatically wraps API calls on a [Observable]
 * The usage is very similar to [JsonWebService] usage, but this one forces the caller to consume it
 * as reactive stream.
 */
abstract class ReactiveStreamJsonWebService(url: String, listener: WebServiceListener? = null) :
    JsonWebService(url, listener), ReactiveStreamWebService {

    override fun createObservable(): Observable<ReactiveStreamResult> {
        // The Single is obtained once per createObservable call and is shared by every
        // subscription to the returned Observable.
        val singleWS = initReactiveStream() as Single<WebServiceResponse>
        return Observable.create(ObservableOnSubscribe<ReactiveStreamResult> { emitter ->
            if (needsAuthentication() && !EISessionManager.isAuthenticated()) {
                // When authentication is required but missing, no request is made and the stream
                // emits this error without completing.
                emitter.onNext(ReactiveStreamError(SessionException()))
            } else {
                emitter.onNext(ReactiveStreamLoading())
                singleWS.subscribeOn(Schedulers.io()).subscribe({ webserviceResult ->
                    when {
                        // A non-null custom exception takes priority over every return-code check
                        // below.
                        handleCustomWebServiceException(webserviceResult) != null -> {
                            emitter.onNext(ReactiveStreamError(
                                handleCustomWebServiceException(webserviceResult),
                                                            webserviceResult.returnCode,
                                                            webserviceResult.message)
                            )
                        }
                        (needsAuthentication() && expireReturnCode != null && webserviceResult.returnCode == expireReturnCode)
                        || isReturnCodeRequestingNewSession(webserviceResult.returnCode)
                        -> {
                            // The error is emitted before the session is disconnected, so
                            // subscribers see it first.
                            emitter.onNext(
                                ReactiveStreamError(SessionException(),
                                                    webserviceResult.returnCode,
                                                    webserviceResult.message))
                            EISessionManager.disconnect()
                        }
                        // Any other non-zero code becomes a ServiceException; for example, return
                        // code 3 gives ServiceException(3, message).
                        webserviceResult.returnCode != 0 -> {
                            emitter.onNext(ReactiveStreamError(
                                ServiceException(webserviceResult.returnCode,
                                                 webserviceResult.message),
                                webserviceResult.returnCode,
                                webserviceResult.message)
                            )
                        }
                        else -> {
                            emitter.onNext(ReactiveStreamSuccess(webserviceResult,
                                                                  webserviceResult.headers))
                            // Only this branch calls onComplete; the error branches leave the
                            // stream open.
                            emitter.onComplete()
                        }
                    }
                }, { e ->
                    // Any failure of the call itself is logged and routed through handleError
                    Log.e(e)
                    // A failed call has no server return code, so -1 is passed instead.
                    handleError(this@ReactiveStreamJsonWebService, emitter, ReactiveStreamError(e, -1))
                })
            }
        }).doFinally {
            // doFinally runs on completion or disposal, so after an error result the parameters
            // are cleared only once the subscriber disposes.
            requestParameters?.clear()
            headerParameters?.clear()
        }
    }

    override fun handleError(webservice: ReactiveStreamWebService,
                             emitter: ObservableEmitter<ReactiveStreamResult>,
                             errorResult: ReactiveStreamError) = super.handleError(webservice,
                                                                                   emitter,
                                                                                   errorResult)

    /**
     * By default no session is required, so the pre-call session check and the expiry check are
     * both skipped.
     */
    override fun needsAuthentication(): Boolean = false
    /**
     * Always reports success, so the base parsing step never rejects a response; the result
     * reaches the stream through the Single.
     */
    override fun parseResponse(response: InputSource?): Boolean = true
}
