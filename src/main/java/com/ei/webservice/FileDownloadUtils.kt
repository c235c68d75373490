package com.ei.webservice

import android.text.TextUtils
import android.webkit.MimeTypeMap

import androidx.core.content.FileProvider

import com.ei.EIApplication
import com.ei.utils.Log
import com.ei.webservices.parsers.reactive.ReactiveStreamFileDownLoader

import java.io.BufferedInputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InterruptedIOException
import java.util.UUID

import okhttp3.Headers

import org.xml.sax.InputSource

/**
 * Utility class for downloading file
 */
class FileDownloadUtils {

    companion object {

        /**
         * Read at the start of each convertFile call, so changing it only affects later downloads.
         */
        @JvmField
        var NETWORK_BUFFER_SIZE = 1024

        const val IMAGE_TYPE = "image"

        @JvmField
        val SUPPORTED_FILE_TYPE = hashSetOf("application/pdf")

        /**
         * Prefers the Filename header, then a filename= part of Content-Disposition, then a random
         * "temp" name, so the result is never blank.
         */
        private fun retrieveOrGenerateFilename(header: Headers): String {
            var filename = header.get("Filename")

            if (filename.isNullOrBlank()) {
                //try again with content disposition
                val ct = header.get("Content-Disposition")
                if (!TextUtils.isEmpty(ct)) {
                    val parts: Array<String> =
                        ct!!.split(";").dropLastWhile { it.isEmpty() }.toTypedArray()
                    for (part in parts) {
                        // A value that itself contains "=" splits into more than two pieces and is
                        // skipped. If several parts match, the last one wins.
                        val pair: Array<String> =
                            part.trim { it <= ' ' }.split("=").dropLastWhile { it.isEmpty() }
                                .toTypedArray()
                        val key: String = pair[0].trim { it <= ' ' }
                        if (key == "filename" && pair.size == 2) {
                            filename = pair[1].trim { it <= ' ' }.removeSurrounding("\"")
                        }
                    }
                }
            }
            // Keeping only the last path segment stops a header value like "../a/b.pdf" from
            // writing outside the download directory; it becomes "b.pdf".
            filename = filename?.let { File(it.trim { c -> c <= ' ' }).name }
            // These names would resolve to a directory rather than a file, so they fall back to
            // the random name.
            if (filename.isNullOrBlank() || filename == "." || filename == "..") {
                filename = "temp" + UUID.randomUUID()
            }
            return filename!!
        }

        /**
         * Retrieve the corresponding file extension for the given [receivedMimeType] and
         * compare it with [fileLocation] to see if they match. If they do match, [fileLocation] is returned.
         * If they don't, the correct file extension is added to [fileLocation], and the new [fileLocation] returned
         *
         * @param fileLocation the file location string
         * @param receivedMimeType the received Mime type
         * @return the [fileLocation] updated to include the correct file extension associated with
         * [receivedMimeType] if necessary
         */
        private fun validateFileExtension(fileLocation: String, receivedMimeType: String): String {
            var fileLocationString = fileLocation

            // For example, "dl/report.txt" with "application/pdf" becomes "dl/report.txt.pdf", and
            // "dl/report." becomes "dl/report.pdf". A mime type with no known extension leaves the
            // path unchanged.
            var fileExtension = if (fileLocationString.indexOf(".") > 0) {
                fileLocationString.substring(fileLocationString.lastIndexOf(".") + 1)
            } else ""

            val expectedFileNameExtension =
                MimeTypeMap.getSingleton().getExtensionFromMimeType(receivedMimeType)

            if (TextUtils.isEmpty(expectedFileNameExtension)) {
                return fileLocationString
            }
            if (fileExtension != expectedFileNameExtension) {
                if (TextUtils.isEmpty(fileExtension) && fileLocationString.endsWith(".")) {
                    fileLocationString += expectedFileNameExtension
                } else if (TextUtils.isEmpty(fileExtension)) {
                    fileLocationString += ".$expectedFileNameExtension"
                } else {
                    //If the Mime can be retrieved from the extension, we will just use the extension
                    val fileMimeType =
                        MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileExtension)
                    // An extension whose own mime type matches the received one is kept. An
                    // extension MimeTypeMap does not know still gets the expected one appended.
                    if (fileMimeType == null || fileMimeType != receivedMimeType) {
                        fileLocationString += ".$expectedFileNameExtension"
                    }
                }
            }
            return fileLocationString
        }

        /**
         * This method saves the streamed file to internal storage and passes its content URI
         * and mime type to the [parser]
         *
         * @param parser the parser that receives the downloaded file
         * @param source the source of the stream response
         * @param headers the web response headers
         * @throws Exception
         */
        @Suppress("UNUSED_VALUE")
        @Throws(Exception::class)
        fun convertFile(parser: ReactiveStreamFileDownLoader, source: InputSource, headers : Headers) {
            var bis: BufferedInputStream? = null
            var fos: FileOutputStream? = null
            try {
                val mime = headers.getMimeType()
                val filename: String = retrieveOrGenerateFilename(headers)

                val filepath: String =
                    EIApplication.getApplication().getFileDownloadedProviderPath().let {
                        if(it.endsWith("/")){
                            EIApplication.getApplication().getFileDownloadedProviderPath() + filename
                        }else{
                            EIApplication.getApplication().getFileDownloadedProviderPath() + "/" + filename
                        }
                    }
                // The path stays relative and is resolved against filesDir below. The FileProvider
                // configuration must cover that location, or getUriForFile throws.
                val pdfFileNameWithExtension = validateFileExtension(filepath, mime)

                // Write the file in internal storage
                val targetLocation = File(EIApplication.getResourcesContext().filesDir,pdfFileNameWithExtension)
                // FileOutputStream fails if the directory is missing, so it is created on first
                // use.
                targetLocation.parentFile?.mkdirs()
                bis = BufferedInputStream(source.byteStream)
                fos = FileOutputStream(targetLocation)

                val data = ByteArray(NETWORK_BUFFER_SIZE)
                var total: Int
                while (bis.read(data).also { total = it } != -1) {
                    fos.write(data, 0, total)

                    // If thread is not alive, dont download the data, stop the download and clear
                    if (Thread.interrupted()) {
                        Log.i("Download interrupted")
                        targetLocation.delete()
                        throw InterruptedIOException("download thread interrupted")
                    }
                }
                Log.i("Download complete")
                try {
                    // Closed here so all bytes are on disk before the URI reaches the parser. The
                    // second close in finally then has no further effect.
                    fos.close()
                } catch (ioEx: IOException) {
                    // Ignore this exception
                }

                //We have to wrap file in a content provider uri to avoid FileUriExposedException exception
                parser.parseWebServiceResponse(
                    FileProvider.getUriForFile(
                        EIApplication.getResourcesContext(),
                        EIApplication.getApplication().getPackageName(),
                        targetLocation),
                    mime
                )
            } catch (ex: Exception) {
                // Every failure is logged and rethrown unchanged, so the caller still decides how
                // to handle it.
                Log.e("Exception occurred: " + ex.message)
                throw ex
            } finally {
                try {
                    bis?.close()
                } catch (ioEx: IOException) {
                    // Ignore this exception
                }
                try {
                    fos?.close()
                } catch (ioEx: IOException) {
                    // Ignore this exception
                }
            }
        }

        /**
         * Utility function to find out whether a HTTP response is a file
         *
         * @param headers the headers part of a HTTP response
         * @return [Boolean] true if the response header specifies a supported file type (PDF),
         * an image file or an attachment
         */
        @JvmStatic
        fun isResponseAFile(headers: Headers) : Boolean{
            val mime = headers.getMimeType()

            // getMimeType gives "" when Content-Type is absent, so only an attachment disposition
            // can then mark the response as a file. All matching is case-sensitive.
            return SUPPORTED_FILE_TYPE.contains(mime) ||
                    mime.startsWith(IMAGE_TYPE) ||
                    headers.hasAttachment()
        }
    }
}
