/*
 * Downloads one thumbnail image from a full URL to a local file without authentication, reporting
 * only the end of the download to a DownloadImageThumbnailWebserviceListener. The DOWNLOAD
 * strategy and getFilePath hand the body to the download handling, and start and progress events
 * are ignored.
 */
package com.e_i.presse.webservice.newspaper;

import com.e_i.presse.core.utils.StringUtils;
import com.e_i.presse.webservice.DownloadResponseStrategy;
import com.e_i.presse.webservice.DownloadWebserviceInterface;
import com.ei.webservice.DealWithResponseStrategyInterface;
import com.ei.webservice.WebService;
import com.ei.webservice.WebServiceListener;
import com.ei.webservice.exceptions.WebServiceException;

import okhttp3.Headers;

import org.xml.sax.InputSource;

public class DownloadImageThumbnailWebservice extends WebService implements DownloadWebserviceInterface {


    @Override
    public boolean needsAuthentication() {
        return false;
    }

    public final String filePath, fileUrl;

    /**
     * filePath is stored before the URL check, but the constructor throws NullPointerException
     * whenever StringUtils.isEmpty reports the URL empty, so no instance exists without a URL.
     */
    public DownloadImageThumbnailWebservice(String filePath, String fileUrl, DownloadImageThumbnailWebserviceListener listener) {
        super("", listener);
        this.filePath = filePath;
        if(StringUtils.isEmpty(fileUrl)){
            throw new NullPointerException("No image to download");
        }
        this.fileUrl = fileUrl;
    }

    @Override
    public boolean parseResponse(InputSource response) {

        return false;
    }


    @Override
    public String getBaseUrl() {
        // The given URL is the whole address, since the relative path passed to the parent is "".
        return fileUrl;
    }

    @Override
    public DealWithResponseStrategyInterface getDealWithResponseStrategy(Headers responseHeaders) {
        return DownloadResponseStrategy.DOWNLOAD;
    }


    @Override
    public void handleServiceFinish(boolean error, WebServiceException lastError) {
        // An error is reported when the call failed with one; the finish is always signalled.
        if(error && lastError != null){
            notifyErrorToListener(lastError, this);
        }
        serviceFinished(error);
    }

    @Override
    public String getFilePath() {
        return filePath;
    }

    @Override
    public void handleDownloadStart(long totalBytes) {

    }

    @Override
    public void handleDownloadUpdate(long byteDownloaded, long totalBytes) {

    }

    @Override
    public void handleDownloadEnd() {
        // Only listeners implementing DownloadImageThumbnailWebserviceListener are told the
        // download ended.
        WebServiceListener listener = getWsListener();
        if (listener != null && listener instanceof DownloadImageThumbnailWebserviceListener) {
            ((DownloadImageThumbnailWebserviceListener) listener).downloadEnded();
        }

    }
}
