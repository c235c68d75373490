/*
 * Adds three download callbacks to those of WebServiceListener: a start with the expected size,
 * repeated progress with current and total values, and a finish that gives the saved File and its
 * mime type.
 */
package com.ei.webservice;

import java.io.File;

/**
 * Progress of a web service whose response is saved as a file; called on the UI thread.
 */
public interface WebServiceDownloadListener extends WebServiceListener {

    /**
     * @param fileSize the Content-Length of the response, -1 when the server gives none
     */
    void onDownloadStart(WebService webService, int fileSize);

    void onDownloadProgress(WebService webService, int currentProgress, int totalFileSize);

    void onDownloadFinished(WebService webService, File file, String mimeType);
}
