package com.e_i.presse.webservice;

import com.ei.webservice.exceptions.WebServiceException;

/**
 * Interface used by {@link DownloadResponseStrategy} to report the progress and the result of a download.
 * handleDownloadStart, handleDownloadUpdate and handleDownloadEnd are called within the UI Thread.
 *
 */

public interface DownloadWebserviceInterface {
    /**
     * Receives -1 when the total size is unknown.
     */
    void handleDownloadStart(long size);

    void handleDownloadUpdate(long current, long max);

    void handleDownloadEnd();

    /**
     * error is true exactly when exception is non-null.
     */
    void handleServiceFinish(boolean error, WebServiceException exception);

    /**
     * Parent directories of this path are created before writing; an existing file is overwritten.
     */
    String getFilePath();
}
