package com.e_i.presse.core.webservice;

import androidx.lifecycle.MutableLiveData;

import com.e_i.presse.core.repository.ResourceBase;
import com.e_i.presse.core.repository.ResourceNetworkError;
import com.e_i.presse.core.repository.ResourceNoData;
import com.ei.webservice.WebService;
import com.ei.webservice.WebServiceListener;
import com.ei.webservice.exceptions.ConnectionException;
import com.ei.webservice.exceptions.NetworkException;
import com.ei.webservice.exceptions.WebServiceException;

/**
 * Classe de base permettant d'implémenter des web services mais évite de surcharger les méthodes onServiceStarted et
 * onServiceFinished quand cela n'est pas nécéssaire
 *
 * @param <T> représente le type de réponse qu'attend le LiveData passé en paramètre
 */
public class WebServiceListenerBase<T> implements WebServiceListener
{
    public final MutableLiveData<ResourceBase<T>> liveData;

    public WebServiceListenerBase(final MutableLiveData<ResourceBase<T>> pLiveData)
    {
        liveData = pLiveData;
    }

    @Override
    public void onServiceStarted(WebService pWebService)
    {
        // nothing to do
    }

    @Override
    public void onServiceFinished(WebService pWebService)
    {
        // nothing to do
    }

    @Override
    public void onError(WebServiceException pException, WebService pWebService)
    {
        // Network and connection failures become a network error, and every other error becomes no
        // data, so the UI can tell the two apart.
        if ((pException instanceof NetworkException) || (pException instanceof ConnectionException))
        {
            // postValue is used because the callback may run off the main thread.
            liveData.postValue(new ResourceNetworkError<>());
        }
        else
        {
            liveData.postValue(new ResourceNoData<>());
        }
    }
}
