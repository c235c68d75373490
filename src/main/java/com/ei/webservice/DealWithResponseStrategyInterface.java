/*
 * Single hook handed the WebService and its OkHttp call and response; it may throw any Exception,
 * so parse or I/O failures need no wrapping.
 */
package com.ei.webservice;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Consumes the response of a web service (parses it, or saves it as a file); the body is closed by
 * the web service once this returns.
 */
public interface DealWithResponseStrategyInterface {

    void onResponse(WebService webService, Call call, Response response) throws Exception;
}
