/*
 * Builds and caches the app's OkHttp clients: one shared plain client and one with certificate
 * pinning that is rebuilt when the pin map changes. Both get the cookie interceptor and the same
 * timeouts and connection pool settings.
 */
package com.ei.webservice;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ei.utils.Log;
import com.ei.webservice.interceptors.EICookieInterceptor;

import java.util.HashMap;
import java.util.Iterator;
import java.util.concurrent.TimeUnit;

import okhttp3.CertificatePinner;
import okhttp3.ConnectionPool;
import okhttp3.OkHttpClient;

public class WebServiceClient {

    /**
     * Timeouts in milliseconds: 20 s to connect, 40 s each for reads and writes.
     */
    public static final long CONNECT_TIMEOUT = 20000;
    public static final long WRITE_TIMEOUT = 40000;
    public static final long READ_TIMEOUT = 40000;

    /**
     * The pool keeps at most 5 idle connections, each for 2 seconds.
     */
    public static final int IDLE_CONNECTION_COUNT = 5;
    public static final long DEFAULT_KEEP_ALIVE_DURATION_IN_SECONDS = 2;

    public static OkHttpClient client;
    public static OkHttpClient clientWithCertificatePinning;

    public static HashMap<String, String> pins;

    @NonNull
    public static OkHttpClient getClient() {
        if (client == null)
            client = initOkHttpClient(null);

        return client;
    }

    @NonNull
    public static OkHttpClient getClientWithCertificatePinning(@Nullable HashMap<String, String> certificatePins) {
        // Rebuilt on first use or when a non-null map differs from the last one; passing null
        // returns the cached client unchanged, or builds an unpinned one if none exists yet.
        if (clientWithCertificatePinning == null || (certificatePins != null && !certificatePins.equals(pins))) {
            pins = certificatePins;
            clientWithCertificatePinning = initOkHttpClient(certificatePins);
        }

        return clientWithCertificatePinning;
    }

    @NonNull
    public static OkHttpClient initOkHttpClient(@Nullable HashMap<String, String> certificatePins) {

        OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();

        clientBuilder.addInterceptor(new EICookieInterceptor());

        if (certificatePins != null) {
            setupCertificatePinner(clientBuilder, certificatePins);
        }

        clientBuilder.connectTimeout(CONNECT_TIMEOUT, TimeUnit.MILLISECONDS);
        clientBuilder.readTimeout(READ_TIMEOUT, TimeUnit.MILLISECONDS);
        clientBuilder.writeTimeout(WRITE_TIMEOUT, TimeUnit.MILLISECONDS);
        clientBuilder.connectionPool(new ConnectionPool(IDLE_CONNECTION_COUNT, DEFAULT_KEEP_ALIVE_DURATION_IN_SECONDS, TimeUnit.SECONDS));

        return clientBuilder.build();
    }

    public static void setupCertificatePinner(@NonNull OkHttpClient.Builder clientBuilder, @NonNull HashMap<String, String> certificatePins) {
        final CertificatePinner.Builder certificatePinnerBuilder = new CertificatePinner.Builder();

        Iterator<String> iterator = certificatePins.keySet().iterator();

        while (iterator.hasNext()) {
            String hostname = iterator.next();

            try {
                // Each host gets one pin string; an entry the builder rejects with
                // IllegalArgumentException is logged and skipped, and the other hosts stay pinned.
                certificatePinnerBuilder.add(hostname, certificatePins.get(hostname));

                Log.i("Certificate Pinning - Hostname : " + hostname + ", spki : " +
                        certificatePins.get(hostname));
            } catch (IllegalArgumentException e) {
                Log.e(e);
            }
        }

        clientBuilder.certificatePinner(certificatePinnerBuilder.build());
    }
}
