package com.ei.webservice

import android.net.Uri

import com.ei.webservices.WebServiceResponse

/**
 * Represents a web service response from download file
 */
open class FileDownloadResponse : WebServiceResponse() {

    /**
     * The mime type of the web service response
     */
    var mimeType : String? = null

    /**
     * The URI of the local file
     */
    var fileUri : Uri? = null
}
