package com.e_i.presse.webservice.editorial.contentdetail

import com.e_i.presse.businessmodel.editorial.content.ContentBase
import com.e_i.presse.core.webservice.JsonResponseBase

/**
 * Response of the content detail, whose payload is the content.
 */
class ContentDetailResponse : JsonResponseBase<ContentBase?>()
