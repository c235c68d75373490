/*
 * Sends a MultipartBody's bytes and length unchanged while declaring the supplied media type as
 * the Content-Type.
 */
package com.ei.webservice;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import okio.BufferedSink;

/**
 * Multipart body sent with a given media type
 */
public class EIMultiPartBody extends RequestBody {

    public final MultipartBody multipartBody;
    public final MediaType mediaType;

    public EIMultiPartBody(MultipartBody multipartBody, MediaType mediaType) {
        this.multipartBody = multipartBody;
        this.mediaType = mediaType;
    }

    @Override
    public long contentLength() throws IOException {
        return multipartBody.contentLength();
    }

    @Override
    public MediaType contentType() {
        // The boundary named here must match the one used in the body; MultipartWebService builds
        // both from the same helper boundary.
        return mediaType;
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        multipartBody.writeTo(sink);
    }
}
