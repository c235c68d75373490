/*
 * Single-method parser that takes the response body as an InputSource plus its headers and returns
 * a Single of the typed response.
 */
package com.ei.webservice;

import io.reactivex.Single;
import okhttp3.Headers;

import org.xml.sax.InputSource;

/**
 * Turns a response body into a typed response for the reactive streams.
 */
public interface WebServiceParser<T extends WebServiceResponseInterface> {

    Single<T> parse(InputSource source, Headers headers);
}
