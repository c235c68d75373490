/*
 * Sends a WebService's request parameters as a multipart/form-data body. The work is in a nested
 * helper, so other services can reuse it. The helper's random boundary is used both for the
 * Content-Type and when the body is built, so both must come from one helper instance. Parameters
 * without a content type become text parts, and those with one become file parts.
 */
package com.ei.webservice;

import androidx.annotation.Nullable;

import com.ei.extensions.StringExtensionsKt;

import java.util.List;
import java.util.UUID;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.internal.http.HttpMethod;

import okio.ByteString;

public abstract class MultipartWebService extends WebService {

    /**
     * There is one helper per service, so getMediaType and getRequestBody use the same boundary.
     */
    public final MultipartWebServiceHelper helper = new MultipartWebServiceHelper();

    public MultipartWebService(String url, WebServiceListener wsListener) {
        this(url, wsListener, false);
    }

    public MultipartWebService(String url, WebServiceListener wsListener, boolean uiThread) {
        super(url, wsListener, uiThread);
    }

    @Override
    public MediaType getMediaType() {
        return helper.getMediaType();
    }

    @Override
    public @Nullable RequestBody getRequestBody() {
        return helper.getRequestBody(this);
    }

    public static class MultipartWebServiceHelper {
        public static final String MEDIA_TYPE_MULTIPART_FORM = "multipart/form-data; boundary=";
        /**
         * The boundary is generated once per helper; changing it between the two calls would make
         * the header and the body disagree.
         */
        public String boundary = UUID.randomUUID().toString();

        public MediaType getMediaType() {
            return MediaType.parse(MEDIA_TYPE_MULTIPART_FORM + boundary);
        }

        @Nullable
        public RequestBody getRequestBody(WebService webService) {
            // Methods that OkHttp does not let carry a body, such as GET, get none even when
            // parameters exist.
            if (!HttpMethod.permitsRequestBody(webService.getHttpMethod().toString())) {
                return null;
            }

            List<RequestParameter> elements = webService.getRequestParameters();

            // Add the multipart body only if there are request parameters
            RequestBody body = null;
            if (elements != null && !elements.isEmpty()) {
                MultipartBody.Builder builder = new MultipartBody.Builder(boundary);
                builder.setType(MultipartBody.FORM);

                for (RequestParameter element : elements) {
                    if (element.getContentType() == null) {
                        // value is converted to its String form, so any type of value is
                        // accepted.
                        builder.addFormDataPart(element.name, element.value != null ? String.valueOf(element.value) : "");
                    } else {
                        // File parts use a normalized filename, and null data sends an empty part
                        // that still declares its content type.
                        builder.addFormDataPart(
                                element.name,
                                StringExtensionsKt.normalize(element.filename),
                                element.data == null?RequestBody.create(element.getContentType(), ""):
                                        RequestBody.create(element.getContentType(), ByteString.of(element.data)));
                    }
                }
                // The wrapper's Content-Type comes from getMediaType, which holds the same
                // boundary given to the builder.
                body = new EIMultiPartBody(builder.build(), getMediaType());
            }

            // For example, a POST with no parameters gets a zero-length body with no content type,
            // since OkHttp rejects a POST without a body.
            if (body != null) {
                return body;
            } else if (HttpMethod.requiresRequestBody(webService.getHttpMethod().toString())) {
                // Methods requiring a body get an empty one
                return RequestBody.create(null, new byte[0]);
            } else {
                return null;
            }
        }
    }

}
