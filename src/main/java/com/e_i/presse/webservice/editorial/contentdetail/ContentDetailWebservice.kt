/*
 * Requests one content item's details by sending the given relative URL as the url parameter of
 * grdc/detail and parsing the reply with a new ContentDetailJsonParser.
 */
package com.e_i.presse.webservice.editorial.contentdetail

import com.e_i.presse.businessmodel.editorial.content.ContentBase
import com.e_i.presse.webservice.JsonWebserviceBase2

/**
 * Used for requesting some content details from an url.
 *
 */
class ContentDetailWebservice(relativeUrl: String?) : JsonWebserviceBase2<ContentBase?, ContentDetailResponse, ContentDetailJsonParser>("grdc/detail?") {
    init {
        addParameter("url", relativeUrl)
    }

    override fun getParser(): ContentDetailJsonParser {
        return ContentDetailJsonParser()
    }
}
