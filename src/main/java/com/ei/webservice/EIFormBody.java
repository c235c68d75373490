/*
 * Sends a FormBody's encoded bytes and length unchanged while declaring the supplied media type as
 * the Content-Type.
 */
package com.ei.webservice;

import java.io.IOException;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.BufferedSink;

/**
 * Form body sent with a given media type
 */
public class EIFormBody extends RequestBody {

    public final FormBody formBody;
    public final MediaType mediaType;

    public EIFormBody(FormBody formBody, MediaType mediaType) {
        this.formBody = formBody;
        this.mediaType = mediaType;
    }

    @Override
    public long contentLength() throws IOException {
        return formBody.contentLength();
    }

    @Override
    public MediaType contentType() {
        // This returns the media type given to the constructor in place of the form body's own
        // type.
        return mediaType;
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        formBody.writeTo(sink);
    }
}
