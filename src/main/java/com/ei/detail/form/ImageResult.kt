/*
 * Holds decoded image bytes with a name and turns them into a request parameter with the image
 * picker's content type. fromBase64String decodes the given text, names the result with a random
 * UUID, and returns null for null input.
 */
package com.ei.detail.form

import android.util.Base64

import com.ei.form.item.documents.EIImagePickerUtils
import com.ei.webservice.RequestParameter

import java.io.Serializable
import java.util.UUID

class ImageResult(val base64ImageData: ByteArray?, val imageName: String?): Serializable {

    companion object {
        fun fromBase64String(base64Image: String?): ImageResult? {
            return base64Image?.let { ImageResult(Base64.decode(it, Base64.DEFAULT), UUID.randomUUID().toString()) }
        }
    }

    fun toRequestParameter(name: String): RequestParameter {
        return RequestParameter(name, EIImagePickerUtils.CONTENT_TYPE, base64ImageData, imageName)
    }

}
