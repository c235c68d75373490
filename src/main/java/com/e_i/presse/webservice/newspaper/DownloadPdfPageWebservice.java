/*
 * Downloads one page of a dated edition's PDF into a local file through the package webservice,
 * sending "key", "page" and "mode" parameters. Start, progress and end events are forwarded with
 * the edition key and page number, so one listener can follow several pages at once.
 */
package com.e_i.presse.webservice.newspaper;

import com.e_i.presse.webservice.DownloadResponseStrategy;
import com.e_i.presse.webservice.DownloadWebserviceInterface;
import com.e_i.presse.webservice.XmlWebserviceBase;
import com.ei.webservice.DealWithResponseStrategyInterface;
import com.ei.webservice.WebServiceListener;
import com.ei.webservice.exceptions.WebServiceException;
import com.ei.webservice.xml.EIXmlParser;

import okhttp3.Headers;

public class DownloadPdfPageWebservice extends XmlWebserviceBase implements DownloadWebserviceInterface {

    public final String filePath;
    public final String datedEditionKey;
    public final int pageNumber;


    public DownloadPdfPageWebservice(String filePath, String datedEditionKey, int pageNumber, DownloadPdfPageWebserviceListener listener) {
        super("Code_WS=WS_GJNU_Package", listener);
        this.filePath = filePath;
        this.datedEditionKey = datedEditionKey;
        this.pageNumber = pageNumber;
        // The page number is sent as given, and mode is fixed to "1".
        addParameter("key", datedEditionKey);
        addParameter("page", pageNumber);
        addParameter("mode", "1");
    }



    @Override
    public DealWithResponseStrategyInterface getDealWithResponseStrategy(Headers responseHeaders) {
        // Every response is treated as a file download whatever its headers, so no XML parser is
        // supplied.
        return DownloadResponseStrategy.DOWNLOAD;
    }

    @Override
    public EIXmlParser getParser() {
        return null;
    }

    @Override
    public void handleParserSuccess(EIXmlParser parser) {

    }

    @Override
    public void handleServiceFinish(boolean error, WebServiceException lastError) {
        // An error is reported when the call failed with one; serviceFinished is always called.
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
        // Listeners that do not implement DownloadPdfPageWebserviceListener receive none of the
        // download events.
        WebServiceListener listener = getWsListener();
        if(listener != null && listener instanceof DownloadPdfPageWebserviceListener){
            ((DownloadPdfPageWebserviceListener) listener).downloadStarted(datedEditionKey, pageNumber, totalBytes);
        }
    }

    @Override
    public void handleDownloadUpdate(long byteDownloaded, long totalBytes) {
        WebServiceListener listener = getWsListener();
        if(listener != null && listener instanceof DownloadPdfPageWebserviceListener){
            ((DownloadPdfPageWebserviceListener) listener).downloadUpdated(datedEditionKey, pageNumber, byteDownloaded, totalBytes);
        }
    }

    @Override
    public void handleDownloadEnd() {
        WebServiceListener listener = getWsListener();
        if(listener != null && listener instanceof DownloadPdfPageWebserviceListener){
            ((DownloadPdfPageWebserviceListener) listener).downloadEnded(datedEditionKey, pageNumber);
        }
    }


}
