/*
 * Turns web service lifecycle events into ResourceBase states on one MutableLiveData: loading when
 * a call starts, success with the parsed result, and an error, network error or no-data state when
 * a call fails. postValue is used throughout, so these methods may be called from background
 * threads, and observers receive the latest value on the main thread.
 */
package com.e_i.presse.core.webservice

import androidx.lifecycle.MutableLiveData
import com.e_i.presse.core.repository.ResourceBase
import com.e_i.presse.core.repository.ResourceError
import com.e_i.presse.core.repository.ResourceLoading
import com.e_i.presse.core.repository.ResourceNetworkError
import com.e_i.presse.core.repository.ResourceNoData
import com.e_i.presse.core.repository.ResourceSuccess
import com.ei.webservice.WebService
import com.ei.webservice.WebServiceListener
import com.ei.webservice.exceptions.ConnectionException
import com.ei.webservice.exceptions.NetworkException
import com.ei.webservice.exceptions.ServiceException
import com.ei.webservice.exceptions.WebServiceException

open class WebServiceListenerBase2<T> : WebServiceListener {

    val liveData: MutableLiveData<ResourceBase<T>>
        get() = field

    init {
        liveData = MutableLiveData()
    }

    override fun onServiceStarted(webService: WebService) {
        liveData.postValue(ResourceLoading())
    }

    override fun onServiceFinished(webService: WebService) {
    }

    override fun onError(
        e: WebServiceException,
        webService: WebService
    ) {
        // ServiceException carries the server's message and code; network and connection failures
        // map to a network error, and any other exception maps to no data.
        if (e is ServiceException) {
            liveData.postValue(ResourceError(e.resultMessage, e.resultCode))
        } else if (e is NetworkException ||
            e is ConnectionException ) {
            liveData.postValue(ResourceNetworkError())
        } else {
            liveData.postValue(ResourceNoData())
        }
    }

    open fun resultParsed(result: T) {
        liveData.postValue(ResourceSuccess(result))
    }
}
