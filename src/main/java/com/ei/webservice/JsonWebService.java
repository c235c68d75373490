package com.ei.webservice;

import androidx.annotation.Nullable;

import com.ei.utils.Log;
import com.ei.webservice.utils.WebServiceUtils;

import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.internal.http.HttpMethod;

import org.json.JSONException;

/**
 * Web service that sends parameters as a JSON body for POST and PUT, and as ordinary parameters
 * for other methods.
 */
public abstract class JsonWebService extends WebService {

    public static final MediaType MEDIA_TYPE_JSON = MediaType.parse("application/json; charset=utf-8");

    public final Map<String, Object> jsonRequestParameters;

    public JsonWebService(String url) {
        this(url, null, false);
    }

    public JsonWebService(String url, WebServiceListener wsListener) {
        this(url, wsListener, false);
    }

    public JsonWebService(String url, WebServiceListener wsListener, boolean uiThread) {
        super(url, wsListener, uiThread);
        jsonRequestParameters = new HashMap<String, Object>();
    }

    @Override
    public void addDefaultHeaders() {
        addHeaderParameters("Accept", "text/html,application/xml,application/json");
    }

    /**
     * Method used to indicate whether the web service use JSON parameters
     *
     * @return true if parameters are sent as JSON, false if not
     */
    public boolean useJsonParameters() {
        return true;
    }

    @Override
    public MediaType getMediaType() {
        if (useJsonParameters()) {
            return MEDIA_TYPE_JSON;
        }
        return super.getMediaType();
    }

    /**
     * Method used to enable single JSON parameter wrapping
     *
     * @return enabled or not
     */
    public boolean encapsulateSingleJSONParameter() {
        return false;
    }

    /**
     * @param parameterKey   the key, String type
     * @param parameterValue the value, Object (basic type: String, int, long) type
     */
    @Override
    public void addParameter(String parameterKey, Object parameterValue) {
        if (!useJsonParameters()) {
            super.addParameter(parameterKey, parameterValue);
        } else {
            // The routing depends on the HTTP method at call time, so the method has to be set
            // before parameters are added.
            if (HTTP_METHOD.POST.equals(getHttpMethod()) || HTTP_METHOD.PUT.equals(getHttpMethod())) {
                WebServiceUtils.addJSONParameter(jsonRequestParameters, parameterKey, parameterValue);
            } else {
                super.addParameter(parameterKey, parameterValue);
            }
        }
    }

    public Map<String, Object> getJsonRequestParameters() {
        return jsonRequestParameters;
    }

    @Override
    public @Nullable
    RequestBody getRequestBody() {
        if(!useJsonParameters()){
            return super.getRequestBody();
        }

        // Methods that do not allow a body, such as GET, never carry one, even when JSON
        // parameters exist.
        if (!HttpMethod.permitsRequestBody(getHttpMethod().toString())) {
            return null;
        }

        // Add the JSON body only if there are JSON parameters
        RequestBody body = null;
        if (jsonRequestParameters != null && !jsonRequestParameters.isEmpty()) {

            try {
                // If serialization fails, the error is only logged and the request goes on without
                // a body, or with an empty one below.
                body = RequestBody.create(getMediaType(), WebServiceUtils.getJsonParameters(jsonRequestParameters, encapsulateSingleJSONParameter()));
            } catch (JSONException e) {
                Log.e(e);
            }
        }

        if (body != null) {
            return body;
        } else if (HttpMethod.requiresRequestBody(getHttpMethod().toString())) {
            // Methods requiring a body get an empty one
            return RequestBody.create(null, new byte[0]);
        } else {
            return null;
        }
    }
}
