/*
 * Same shape as WebServiceParser: parse reads an InputSource together with the response headers
 * and emits the typed result as a Single.
 */
package com.ei.webservice;

import io.reactivex.Single;
import okhttp3.Headers;

import org.xml.sax.InputSource;

/**
 * Saves a file response and gives the typed response describing the saved file.
 */
public interface FileDownloader<T extends WebServiceResponseInterface> {

    Single<T> parse(InputSource source, Headers headers);
}
