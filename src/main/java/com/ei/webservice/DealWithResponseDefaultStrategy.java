/*
 * Handles an HTTP response for a WebService in one of two ways. getStrategy picks FILE_DOWNLOAD
 * when the base mime type is a listed file type or starts with "image", or when
 * Content-Disposition contains "attachment", and picks LEGACY otherwise. LEGACY passes the body as
 * a SAX InputSource to the service's parser, while FILE_DOWNLOAD streams the body into a file
 * under the app files directory and notifies a download listener on the UI thread. Each path ends
 * with serviceFinished, where true means cancelled or failed. The static helpers derive the mime
 * type, the file name and its extension from the headers.
 */
package com.ei.webservice;

import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import androidx.annotation.NonNull;

import com.ei.EIApplication;
import com.ei.utils.Log;
import com.ei.utils.ThreadUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.util.Arrays;
import java.util.HashSet;
import java.util.UUID;

import okhttp3.Call;
import okhttp3.Headers;
import okhttp3.Response;

import org.xml.sax.InputSource;

public enum DealWithResponseDefaultStrategy implements DealWithResponseStrategyInterface{
    LEGACY {
        @Override
        public void onResponse(WebService webService, Call call, Response response) {
            // Encoding precedence is an encoding set on the service first, then the charset of the
            // response Content-Type, then UTF-8.
            InputSource is = new InputSource(new BufferedInputStream(response.body().byteStream()));
            if (webService.getEncoding() != null) {
                is.setEncoding(webService.getEncoding());
            }
            else if(null != response.body().contentType() && null != response.body().contentType().charset()){
                is.setEncoding(response.body().contentType().charset().name());
            }
            else{
                is.setEncoding("UTF-8");
            }

            // The && short-circuits: a disconnected service is not parsed and gets false, and for
            // a connected service a false parse result is passed on as true.
            webService.serviceFinished(!webService.isDisconnected() && !webService.parseResponse(is));
        }
    },
    FILE_DOWNLOAD {
        public static final int NETWORK_BUFFER_SIZE = 1024;
        // Progress is measured in fiftieths of the Content-Length, so a listener gets at most
        // about 50 progress callbacks.
        public static final int UPDATE_PROGRESS_FREQUENCY = 50;

        @Override
        public void onResponse(final WebService webService, final Call call, final Response response) throws Exception {
            BufferedInputStream bis = null;
            FileOutputStream fos = null;
            boolean cancelled = false;
            try {
                final File file;
                String mimeType = getMimeType(response.headers());
                int fileSize = -1;

                try {
                    // Integer.valueOf throws on a missing (null) or non-numeric header, which
                    // leaves fileSize at -1.
                    fileSize = Integer.valueOf(response.header("Content-Length"));
                    Log.v("Filesize given by server: " + fileSize);
                } catch (Exception ignored) {
                    Log.v("Unable to retrieve filesize from server");
                    fileSize = -1;
                }

                // Only listeners that implement WebServiceDownloadListener get start, progress and
                // finish callbacks; other listeners get only serviceFinished.
                final WebServiceDownloadListener wsListener = webService.getWsListener() instanceof WebServiceDownloadListener ? (WebServiceDownloadListener) webService.getWsListener() : null;
                String fileName = retrieveOrGenerateFilename(response.headers());
                // This builds the path relative to the files directory with the extension matched
                // to the mime type, for example "downloads" plus "report" with application/pdf
                // becomes "downloads/report.pdf".
                if (EIApplication.getApplication().getFileDownloadedProviderPath().endsWith("/")) {
                    fileName = validateFileExtension(EIApplication.getApplication().getFileDownloadedProviderPath() + fileName, mimeType);
                } else {
                    fileName = validateFileExtension(EIApplication.getApplication().getFileDownloadedProviderPath() + "/" + fileName, mimeType);
                }

                file = new File(EIApplication.getResourcesContext().getFilesDir(), fileName);

                File downloadDir = new File(EIApplication.getResourcesContext().getFilesDir(), EIApplication.getApplication().getFileDownloadedProviderPath());
                String downloadDirPath = downloadDir.getCanonicalPath();
                if (!downloadDirPath.endsWith(File.separator)) {
                    downloadDirPath = downloadDirPath + File.separator;
                }
                // A header-supplied name such as "../x" that resolves outside the download
                // directory is rejected, and the catch below turns this into a cancelled finish.
                // The separator added above keeps a sibling directory such as "downloads2" from
                // passing the prefix test.
                if (!file.getCanonicalPath().startsWith(downloadDirPath)) {
                    throw new IOException("Invalid file name: " + fileName);
                }

                File dirs = file.getParentFile();
                if (null != dirs) {
                    // The mkdirs result is not checked, so a failure shows up when the
                    // FileOutputStream is created.
                    dirs.mkdirs();
                }

                if (null != wsListener) {
                    final WebServiceDownloadListener listener = wsListener;
                    final int finalFileSize1 = fileSize;
                    ThreadUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The size passed here is -1 when the server sent no usable
                            // Content-Length.
                            listener.onDownloadStart(webService, finalFileSize1);
                        }
                    });
                }


                bis = new BufferedInputStream(response.body().byteStream());
                fos = new FileOutputStream(file);

                byte[] buffer = new byte[NETWORK_BUFFER_SIZE];
                int len = 0;
                int currentProgress = 0;
                int oldProgress = 0;

                // Thread.interrupted also clears the interrupt flag, so the check below uses len
                // and not the flag to tell why the loop ended.
                while (!Thread.interrupted()) {
                    len = bis.read(buffer);
                    final int finalCurrentProgress = currentProgress + len;
                    if (len == -1) {
                        break;
                    }
                    fos.write(buffer, 0, len);
                    currentProgress += len;

                    // progress dispatch listener to avoid calling too much listener implementation
                    if (null != wsListener && oldProgress < finalCurrentProgress * UPDATE_PROGRESS_FREQUENCY / fileSize) {
                        final int totalFileSize = fileSize;
                        ThreadUtils.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                wsListener.onDownloadProgress(webService, finalCurrentProgress, totalFileSize);
                            }
                        });
                        oldProgress = finalCurrentProgress * UPDATE_PROGRESS_FREQUENCY / fileSize;
                    }

                }

                // len is not -1 only when the loop stopped on interruption; the partial file is
                // deleted and the exception goes through the catch, which cancels the call.
                if (len != -1) {
                    Log.i("Download interrupted");
                    file.delete();
                    throw new InterruptedIOException("download thread interrupted"); // Throw to catch which will close & clean the streams
                } else {
                    Log.i("Download complete");
                }

                try {
                    // The stream is closed before the finish callback so the listener gets a
                    // complete file, and it is nulled so finally does not close it again.
                    fos.close();
                } catch (IOException exception) {
                    // Ignore IOException
                }
                fos = null;

                if (null != wsListener) {
                    final WebServiceDownloadListener listener = wsListener;
                    ThreadUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            listener.onDownloadFinished(webService, file, mimeType);
                        }
                    });
                }

            } catch (Exception ex) {
                // Any failure, including the invalid-name and interruption cases, cancels the
                // call, marks the service as cancelled and rethrows to the caller.
                call.cancel();
                cancelled = true;
                Log.e("Exception occurred: " + ex.getMessage());
                throw ex;
            } finally {
                if (bis != null) {
                    try {
                        bis.close();
                    } catch (IOException exception) {
                        // Ignore IOException
                    }
                }
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException exception) {
                        // Ignore IOException
                    }
                }

                // Because this runs in finally, it runs once on every path after both streams are
                // closed, with false on success and true after an exception.
                webService.serviceFinished(cancelled);
            }
        }
    };

    public static final String IMAGE_TYPE = "image";
    /**
     * Besides images, only these mime types are downloaded without an attachment
     * Content-Disposition.
     */
    public static final HashSet<String> SUPPORTED_FILE_TYPE = new HashSet<>(Arrays.asList("application/pdf"));

    @NonNull
    public static String getMimeType(Headers headers) {
        if (headers == null){
            return "";
        }
        final String contentType = headers.get("Content-Type");
        return contentType != null ? contentType.split(";")[0] : "";
    }

    /**
     * The Content-Disposition lookup dereferences headers whenever the mime type did not match, so
     * callers pass non-null headers.
     */
    public static DealWithResponseDefaultStrategy getStrategy(Headers headers){
        String mimeType = getMimeType(headers);
        // Supported files, images and attachments are downloaded to a file
        if(SUPPORTED_FILE_TYPE.contains(mimeType) || mimeType.startsWith(IMAGE_TYPE) ||
                (headers.get("Content-Disposition") != null && headers.get("Content-Disposition").contains("attachment"))) {
            return FILE_DOWNLOAD;
        } else {
            return LEGACY;
        }
    }

    @NonNull
    public static String retrieveOrGenerateFilename(@NonNull Headers headers) {
        String fileName = headers.get("Filename");
        if (!TextUtils.isEmpty(fileName))
            return fileName;

        String transportContentDisposition = headers.get("Content-Disposition");
        if (!TextUtils.isEmpty(transportContentDisposition)) {
            String[] fields = transportContentDisposition.split(";");
            for (String field : fields) {
                // Only fields with exactly one "=" count, and a quoted value has its surrounding
                // quotes removed; when several filename fields appear, the last one wins.
                String[] afield = field.trim().split("=");
                if (afield[0].trim().equals("filename") && afield.length == 2) {
                    fileName = afield[1].trim();
                    if (fileName.length() >= 2 && fileName.startsWith("\"") && fileName.endsWith("\"")) {
                        fileName = fileName.substring(1, fileName.length() - 1);
                    }
                }

            }
            if (!TextUtils.isEmpty(fileName))
                return fileName;
        }
        return  "temp" + UUID.randomUUID();
    }

    @NonNull
    public static String validateFileExtension(@NonNull String fileNameWithPath,
                                                String mimeType) {
        String extension = "";
        // Get extension from file name
        if (fileNameWithPath.indexOf(".") > 0) {
            extension = fileNameWithPath.substring(fileNameWithPath.lastIndexOf(".") + 1);
        }

        // Get extension related to mime content type
        String extFromMime = MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType);
        // return file name by default when the mime type has no known extension
        if(TextUtils.isEmpty(extFromMime)) {
            return fileNameWithPath;
        }

        // if extension given in file name is valid
        if(extension.equals(extFromMime)) {
            return fileNameWithPath;
        }

        // if extension given in file name is invalid or mime content type is not related to it
        // return correct extension
        // if extension not given, add it at end for mime content type
        if(TextUtils.isEmpty(extension)) {
            // For example, "d/photo" or "d/photo." with image/png becomes "d/photo.png".
            return fileNameWithPath.endsWith(".") ? fileNameWithPath + extFromMime : fileNameWithPath + "." + extFromMime;
        } else {
            // check whether mime content type is related to extension given in file name
            // if not, add correct extension for mime type
            String mimeFromExt = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
            // The existing extension is kept only when it maps back to exactly this mime type;
            // otherwise a second extension is added, so "d/photo.jpg" with image/png becomes
            // "d/photo.jpg.png".
            if(mimeFromExt == null || !mimeFromExt.equals(mimeType)) {
                return fileNameWithPath + "." + extFromMime;
            } else {
                return fileNameWithPath;
            }
        }
    }
}
