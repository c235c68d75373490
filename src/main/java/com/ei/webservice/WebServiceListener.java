/*
 * Three lifecycle callbacks of a call, each given the WebService it concerns: start, error with a
 * WebServiceException, and finish.
 */
package com.ei.webservice;

import com.ei.webservice.exceptions.WebServiceException;

/**
 * Callbacks of a WebService call, run on the thread that started it (or on the calling thread for
 * a synchronous call).
 */
public interface WebServiceListener {

    void onServiceStarted(WebService webService);

    void onError(WebServiceException exception, WebService webService);

    /**
     * Called last, after a success or an error.
     */
    void onServiceFinished(WebService webService);
}
