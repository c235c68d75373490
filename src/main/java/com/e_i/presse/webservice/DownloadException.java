package com.e_i.presse.webservice;

import com.ei.webservice.exceptions.WebServiceException;

/**
 * Exception which will be passed to DownloadWebserviceInterface.handleServiceFinish
 */
public class DownloadException extends WebServiceException {

    /**
     * Wraps any failure of a download so it reaches handleServiceFinish as a WebServiceException.
     */
    public DownloadException(Throwable e) {
        super(e);
    }
}
