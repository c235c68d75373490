/*
 * Wraps an SSL socket factory so that each SSL socket it creates allows only TLS 1.2, and
 * configures an OkHttp builder to use it on devices below SDK 22. enableTls12OnPreLollipop builds
 * a TLS 1.2 SSLContext with the trust manager from getTrustManager, wraps that context's factory,
 * and sets the connection specs. getTrustManager looks up the default X509 trust manager once and
 * caches it in a static field that all callers share. Each createSocket override delegates to the
 * wrapped factory, then passes the result through patch.
 */
package com.e_i.presse.core.webservice;

import android.os.Build;

import com.ei.utils.Log;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.ConnectionSpec;
import okhttp3.OkHttpClient;
import okhttp3.TlsVersion;

/**
 * Allows to force TLS 1.2 protocol while calling APIs through OKHttpClients
 *
 * Useful before {@link android.os.Build.VERSION_CODES#LOLLIPOP}
 */
public class TLS12SocketFactory extends SSLSocketFactory
{

    /**
     * Set on the first successful lookup. It stays null if the lookup throws or finds no X509
     * manager, so the next call tries again.
     */
    public static X509TrustManager trustManager;

    /**
     * Given to setEnabledProtocols, which replaces the socket's enabled protocol list with just
     * this entry.
     */
    public static final String[] TLS_V12_ONLY = { "TLSv1.2" };

    /**
     * The factory that actually opens the sockets; this class only changes the protocols on the
     * sockets it returns.
     */
    public final SSLSocketFactory delegate;

    /* *************************************************************************
     * 1 - Constructeur
     ************************************************************************ */
    public TLS12SocketFactory(SSLSocketFactory base)
    {
        this.delegate = base;
    }

    /* *************************************************************************
     * 2 - Méthodes publiques
     ************************************************************************ */
    public static OkHttpClient.Builder enableTls12OnPreLollipop(OkHttpClient.Builder client)
    {
        // SDK 22 and above get the builder back untouched; for example SDK 19 enters this branch
        // and SDK 22 does not.
        if (Build.VERSION.SDK_INT < 22)
        {
            try
            {
                SSLContext sc = SSLContext.getInstance("TLSv1.2");
                // Null key managers and a null random source leave the JSSE defaults in place, so
                // only the trust manager is chosen here.
                sc.init(null, new TrustManager[]
                {
                    getTrustManager()
                }, null);
                client.sslSocketFactory(new TLS12SocketFactory(sc.getSocketFactory()), getTrustManager());

                // The first spec keeps the modern TLS settings but limits them to TLS 1.2; the
                // compatible TLS and cleartext specs are listed after it.
                ConnectionSpec cs = new ConnectionSpec.Builder(ConnectionSpec.MODERN_TLS)
                        .tlsVersions(TlsVersion.TLS_1_2)
                        .build();

                List<ConnectionSpec> specs = new ArrayList<>();
                specs.add(cs);
                specs.add(ConnectionSpec.COMPATIBLE_TLS);
                specs.add(ConnectionSpec.CLEARTEXT);

                client.connectionSpecs(specs);
            }
            catch (Exception exc)
            {
                // A failure is only logged. Any settings applied before the failing step stay on
                // the builder, and the builder is still returned.
                Log.e(exc);
            }
        }

        return client;
    }

    public static X509TrustManager getTrustManager()
    {
        if (trustManager == null)
        {
            try
            {
                final TrustManagerFactory instance = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                instance.init((KeyStore)null);

                // Takes the first X509TrustManager the factory offers and stops looking.
                for (final TrustManager trustManager : instance.getTrustManagers())
                {
                    if (trustManager instanceof X509TrustManager)
                    {
                        // Qualified with the class name because the loop variable shadows the
                        // static field.
                        TLS12SocketFactory.trustManager = (X509TrustManager)trustManager;
                        break;
                    }
                }
            }
            catch (Exception e)
            {
                Log.eWithTag(e, "getTrustManagerException");
            }
        }
        return trustManager;
    }

    /* *************************************************************************
     * 3 - Méthodes privées
     ************************************************************************ */

    private Socket patch(Socket s)
    {
        // Sockets that are not SSL sockets pass through unchanged.
        if (s instanceof SSLSocket)
        {
            ((SSLSocket) s).setEnabledProtocols(TLS_V12_ONLY);
        }
        return s;
    }

    /* *************************************************************************
     * 4 - Override
     ************************************************************************ */

    @Override
    public Socket createSocket(Socket s, String host, int port, boolean autoClose) throws IOException
    {
        // Layers SSL over an already connected socket; autoClose decides whether closing the SSL
        // socket also closes the underlying one.
        return patch(delegate.createSocket(s, host, port, autoClose));
    }

    /**
     * Cipher suite queries go straight to the delegate; only the protocols are changed.
     */
    @Override
    public String[] getDefaultCipherSuites()
    {
        return delegate.getDefaultCipherSuites();
    }

    @Override
    public String[] getSupportedCipherSuites()
    {
        return delegate.getSupportedCipherSuites();
    }

    @Override
    public Socket createSocket(String host, int port) throws IOException, UnknownHostException
    {
        return patch(delegate.createSocket(host, port));
    }

    @Override
    public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException, UnknownHostException
    {
        return patch(delegate.createSocket(host, port, localHost, localPort));
    }

    @Override
    public Socket createSocket(InetAddress host, int port) throws IOException
    {
        return patch(delegate.createSocket(host, port));
    }

    @Override
    public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException
    {
        return patch(delegate.createSocket(address, port, localAddress, localPort));
    }
}
