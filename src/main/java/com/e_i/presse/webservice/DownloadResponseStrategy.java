/*
 * Streams an OkHttp response body into the file path given by the webservice, creating parent
 * directories first, and reports start, throttled progress and end to that webservice on the UI
 * thread. Progress is reported in at most fifty steps, measured against the announced
 * Content-Length. Any failure, including interruption of the download thread, cancels the call and
 * is wrapped in a DownloadException. An interruption also deletes the partial file.
 * handleServiceFinish is called last from the finally block, whether or not the download
 * succeeded.
 */
package com.e_i.presse.webservice;

import com.ei.utils.ThreadUtils;
import com.ei.webservice.DealWithResponseStrategyInterface;
import com.ei.webservice.WebService;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InterruptedIOException;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Downloads the body of the response and notifies the Webservice. The implementation also stores
 * the body in a file.
 *
 */
public enum DownloadResponseStrategy implements DealWithResponseStrategyInterface {
    DOWNLOAD() {
        public static final int NETWORK_BUFFER_SIZE = 1024;
        public static final int UPDATE_PROGRESS_FREQUENCY = 50;

        @Override
        public void onResponse(final WebService webservice, Call call, Response response) throws Exception {
            // Webservices without the download callbacks are skipped, and the body is not read
            // here.
            if (!(webservice instanceof DownloadWebserviceInterface)) {
                return;
            }

            final DownloadWebserviceInterface downloadWebservice = (DownloadWebserviceInterface) webservice;
            // -1 stands for an unknown size, and it is what handleDownloadStart receives when
            // Content-Length is missing or not a valid int.
            int totalSize = -1;
            DownloadException error = null;
            BufferedInputStream serverResponse = null;
            FileOutputStream fos = null;
            File file;

            try {
                String contentSize = response.header("Content-Length");
                try {
                    if (contentSize != null) {
                        totalSize = Integer.parseInt(contentSize);
                    }
                }
                catch (Exception e) {
                    // If parsing fails, the size stays unknown (-1)
                }

                String filePath = downloadWebservice.getFilePath();
                file = new File(filePath);
                File parent = file.getParentFile();
                if (parent != null) {
                    parent.mkdirs();
                }

                // A separate final copy is needed because the anonymous Runnable can only capture
                // effectively final locals, and totalSize is reassigned above.
                final int finalTotalSize = totalSize;
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        downloadWebservice.handleDownloadStart(finalTotalSize);
                    }
                });

                serverResponse = new BufferedInputStream(response.body().byteStream());
                fos = new FileOutputStream(file);
                byte[] bytes = new byte[NETWORK_BUFFER_SIZE];
                int numread = 0;
                int lastNotifiedStep = 0;
                int currentSize = 0;
                while (!Thread.interrupted() && (numread = serverResponse.read(bytes)) != -1) {
                    currentSize += numread;
                    fos.write(bytes, 0, numread);
                    // Multiplying by 50 and dividing by totalSize gives the current step out of
                    // 50. For example, totalSize 10000 and currentSize 2048 give 102400 / 10000 =
                    // 10, so an update is posted whenever the step rises. The long cast keeps 50 ×
                    // size from overflowing int. With totalSize -1 the step is negative and never
                    // exceeds lastNotifiedStep, so no updates are sent. A totalSize of 0 raises
                    // ArithmeticException, which ends up in the catch below.
                    if (lastNotifiedStep < (UPDATE_PROGRESS_FREQUENCY * (long) currentSize) / totalSize) {
                        lastNotifiedStep = (int) ((UPDATE_PROGRESS_FREQUENCY * (long) currentSize) / totalSize);

                        final int finalCurrentSize = currentSize;
                        ThreadUtils.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                downloadWebservice.handleDownloadUpdate(finalCurrentSize, finalTotalSize);
                            }
                        });
                    };
                }

                // The loop ended before the end of the stream: the thread was interrupted
                if (numread != -1) {
                    // Only the interrupted path deletes the file. The exception thrown next goes
                    // through the catch like any other failure.
                    file.delete();
                    throw new InterruptedIOException("download thread interrupted");
                }

                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        downloadWebservice.handleDownloadEnd();
                    }
                });
            }
            catch (Exception e) {
                // Cancelling stops the HTTP exchange before the error is recorded for
                // handleServiceFinish.
                call.cancel();
                error = new DownloadException(e);
            }
            finally {
                try {
                    if (serverResponse != null) {
                        serverResponse.close();
                    }
                }
                catch (IOException e1) {
                }
                try {
                    if (fos != null) {
                        fos.close();
                    }
                }
                catch (IOException e2) {
                }
                // Runs on the download thread rather than the UI thread, with a null exception on
                // success.
                downloadWebservice.handleServiceFinish(error != null, error);
            }
        }
    };
}
