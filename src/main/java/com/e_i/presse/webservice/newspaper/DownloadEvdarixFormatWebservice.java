/*
 * Downloads an edition's Evdarix file from its download URL to a local path, reporting start,
 * progress and end to a DownloadEvdarixFormatWebserviceListener. getOkhttpClient wraps every
 * network response body in ProgressResponseBody. Its ForwardingSource counts bytes on each read
 * and feeds a ProgressListener. On the first read the listener triggers handleDownloadStart, then
 * sends throttled percentage updates. The DOWNLOAD strategy and getFilePath let the base download
 * handling save the body, and handleDownloadEnd and handleServiceFinish close the sequence.
 */
package com.e_i.presse.webservice.newspaper;

import androidx.annotation.NonNull;

import com.e_i.presse.businessmodel.newspaper.DatedEdition;
import com.e_i.presse.core.webservice.JsonWebserviceParameters;
import com.e_i.presse.webservice.DownloadResponseStrategy;
import com.e_i.presse.webservice.DownloadWebserviceInterface;
import com.e_i.presse.webservice.JsonWebserviceBase;
import com.ei.webservice.DealWithResponseStrategyInterface;
import com.ei.webservice.WebServiceListener;
import com.ei.webservice.exceptions.WebServiceException;
import com.ei.webservice.json.JSONParser;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;
import okio.Source;

public class DownloadEvdarixFormatWebservice extends JsonWebserviceBase implements DownloadWebserviceInterface {

    public final String filePath, fileUrl;
    public final DatedEdition datedEdition;
    //use only the first 90% of the range for download
    public static final int DOWNLOAD_PERCENTAGE_RANGE = 90;
    public static final int WRITE_PERCENTAGE_RANGE = 0;

    /**
     * Minimum gain, in whole percentage points of the scaled range, between two downloadUpdated
     * calls.
     */
    public static final int UPDATE_STEP = 2;


    /**
     * The edition must carry a FormatEvdarix, since its download URL is read here and stored as
     * fileUrl. A null format fails at construction.
     */
    public DownloadEvdarixFormatWebservice(String filePath, DatedEdition datedEdition, @NonNull JsonWebserviceParameters parameters, DownloadEvdarixFormatWebserviceListener listener) {
        super("", parameters, listener);
        this.filePath = filePath;
        this.fileUrl = datedEdition.getFormatEvdarix().getDownloadUrl();
        this.datedEdition = datedEdition;
    }

    @Override
    public DealWithResponseStrategyInterface getDealWithResponseStrategy(Headers responseHeaders) {
        return DownloadResponseStrategy.DOWNLOAD;
    }

    @Override
    public JSONParser getParser() {
        return null;
    }

    @Override
    public void handleParserSuccess(JSONParser parser) {

    }


    @Override
    public void handleServiceFinish(boolean error, WebServiceException lastError) {
        if(error && lastError != null){
            notifyErrorToListener(lastError, this);
        }
        serviceFinished(error);
    }

    @Override
    public String getBaseUrl() {
        // The request is addressed by the edition's own download URL instead of a relative
        // webservice path, since the constructor passes "".
        return fileUrl;
    }

    @Override
    public OkHttpClient getOkhttpClient() {
        // This listener's state lives inside one getOkhttpClient call. Every response through that
        // client shares firstUpdate and lastPercentProgress.
        ProgressListener progressListener = new ProgressListener() {

            public boolean firstUpdate = true;
            public int lastPercentProgress = 0;

            @Override
            public void update(long bytesRead, long contentLength, boolean done) {
                if (!done) {

                    // handleDownloadStart fires once, on the first read that is not the final one.
                    // contentLength may be -1 there when the server sends no length.
                    if (firstUpdate) {
                        firstUpdate = false;
                        handleDownloadStart(contentLength);
                    }

                    if (contentLength != -1) {
                        // Progress is scaled to the 0–90 range, for example 250 of 1000 bytes
                        // gives 22.5. With lastPercentProgress 0, floor 22 reaches 0 + 2, so
                        // downloadUpdated gets 22.5 and the stored value becomes 22. At 260 bytes
                        // the value is 23.4, and 23 is below 24, so that read is skipped. An
                        // unknown length (-1) sends no updates at all.
                        float percentProgress = (bytesRead / (float) contentLength) * DOWNLOAD_PERCENTAGE_RANGE;
                        // notify only once progress has moved by at least UPDATE_STEP percent
                        if (Math.floor(percentProgress) >= lastPercentProgress + UPDATE_STEP) {
                            lastPercentProgress = (int) Math.floor(percentProgress);
                            WebServiceListener listener = getWsListener();
                            if (listener != null && listener instanceof DownloadEvdarixFormatWebserviceListener) {
                                ((DownloadEvdarixFormatWebserviceListener) listener).downloadUpdated(datedEdition, percentProgress, contentLength);
                            }
                        }
                    }
                }

            }
        };
        // Derives from the base client, keeping its settings, and adds a 40-second read timeout
        // and the progress interceptor.
        OkHttpClient client = super.getOkhttpClient().newBuilder()
                .readTimeout(40, TimeUnit.SECONDS)
                .addNetworkInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        Response originalResponse = chain.proceed(chain.request());
                        // Only the body is replaced; status and headers of the original response
                        // pass through unchanged.
                        return originalResponse.newBuilder()
                                .body(new ProgressResponseBody(originalResponse.body(), progressListener))
                                .build();
                    }
                })
                .build();
        return client;
    }

    @Override
    public String getFilePath() {
        return filePath;
    }

    @Override
    public void handleDownloadStart(long totalBytes) {
        WebServiceListener listener = getWsListener();

        if (listener != null && listener instanceof DownloadEvdarixFormatWebserviceListener) {
            ((DownloadEvdarixFormatWebserviceListener) listener).downloadStarted(datedEdition, totalBytes);
        }
    }

    @Override
    public void handleDownloadUpdate(long byteDownloaded, long totalBytes) {
        WebServiceListener listener = getWsListener();
        if(listener != null){
            if(listener instanceof DownloadEvdarixFormatWebserviceListener){
            }
        }
    }

    @Override
    public void handleDownloadEnd() {

        WebServiceListener listener = getWsListener();
        if (listener != null && listener instanceof DownloadEvdarixFormatWebserviceListener) {
            ((DownloadEvdarixFormatWebserviceListener) listener).downloadEnded(datedEdition);
        }
    }

    /**
     * Receives the running byte total, the body length (-1 if unknown), and done = true once the
     * source is exhausted.
     */
    public interface ProgressListener {
        void update(long bytesRead, long contentLength, boolean done);
    }

    /**
     * Delegates type and length to the wrapped body and counts bytes as they are read from it.
     */
    public class ProgressResponseBody extends ResponseBody {
        public final ResponseBody responseBody;
        public final ProgressListener progressListener;
        public BufferedSource bufferedSource;

        public ProgressResponseBody(ResponseBody responseBody, ProgressListener progressListener) {
            this.responseBody = responseBody;
            this.progressListener = progressListener;
        }

        @Override
        public MediaType contentType() {
            return responseBody.contentType();
        }

        @Override
        public long contentLength() {
            return responseBody.contentLength();
        }

        @Override
        public BufferedSource source() {
            // Caches the buffered source so repeated source() calls share one counter instead of
            // restarting totalBytesRead at 0.
            if (bufferedSource == null) {
                bufferedSource = Okio.buffer(source(responseBody.source()));
            }
            return bufferedSource;
        }

        private Source source(Source source) {
            return new ForwardingSource(source) {
                public long totalBytesRead = 0L;

                @Override
                public long read(Buffer sink, long byteCount) throws IOException {
                    long bytesRead = super.read(sink, byteCount);
                    // read() returns the number of bytes read, or -1 if this source is exhausted.
                    totalBytesRead += bytesRead != -1 ? bytesRead : 0;
                    // Called after every read, including the final -1 read, so the listener sees a
                    // done signal with the last total.
                    progressListener.update(totalBytesRead, responseBody.contentLength(), bytesRead == -1);
                    return bytesRead;
                }
            };
        }
    }

}
