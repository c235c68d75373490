package com.ei.webservices.parsers.reactive

import android.net.Uri
import com.ei.webservice.FileDownloadResponse
import com.ei.webservice.FileDownloadUtils
import com.ei.webservice.FileDownloader
import com.ei.webservice.exceptions.ParserException
import com.ei.webservice.json.FileParser
import com.ei.webservices.WebServiceResponse
import io.reactivex.Single
import java.io.IOException
import okhttp3.Headers
import org.xml.sax.InputSource

/**
 * FileDownloader that integrate Reactive Stream actor
 *
 */
open class ReactiveStreamFileDownLoader(private val responseClass: Class<FileDownloadResponse>): FileParser<FileDownloadResponse>(), FileDownloader<FileDownloadResponse> {

    /**
     * Get the WebServiceResponse class in order to fill it with the WS result
     *
     * @return The class of the WebServiceResponse
     */
    override fun getWSResponseClass(): Class<FileDownloadResponse> {
        return responseClass
    }

    /**
     * The work runs inside Single.create, so nothing is converted until a subscriber subscribes.
     */
    override fun parse(source: InputSource, headers: Headers): Single<FileDownloadResponse> {
        return Single.create<FileDownloadResponse> { emitter ->
            try {
                FileDownloadUtils.convertFile(this, source, headers)
                emitter.onSuccess(getWebServiceResponse())
            } catch (throwable: Throwable) {
                emitter.onError(ParserException(throwable))
            }
        }
    }

    /**
     * Parse the result string and update the WebServiceResponse
     *
     * @param fileUri:Uri The fileURI where file has been written
     * @param mimeType The mime type
     */
    override fun parseWebServiceResponse(fileUri: Uri?, mimeType:String?) {
        // A null Uri means nothing was written; throwing here sends the failure down the error
        // path of parse.
        if (fileUri == null) {
            throw IOException()
        }

        // A fresh response is built with returnCode 0, so a successfully written file always reads
        // as success regardless of the parsed content.
        val fileDownloadResponse = FileDownloadResponse().also {
            it.returnCode = WebServiceResponse.SUCCESS_CODE
            it.fileUri = fileUri
            it.mimeType = mimeType
        }
        webServiceResponse = fileDownloadResponse
    }

    companion object {

        fun create(): ReactiveStreamFileDownLoader {
            return ReactiveStreamFileDownLoader(FileDownloadResponse::class.java)
        }
    }
}
