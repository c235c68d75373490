/*
 * Calls the website logout URL with GET, outside the JSON webservice base, and ignores the
 * response body. Its client adds a network interceptor that checks each response for a
 * disconnected user state. Once it sees that state, the client sends its later requests without
 * cookies.
 */
package com.e_i.presse.webservice.user;

import com.e_i.presse.ApplicationData;
import com.e_i.presse.utils.CookieUtils;
import com.ei.webservice.WebService;
import com.ei.webservice.WebServiceListener;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.xml.sax.InputSource;

/**
 * WebService used to disconnect a user from Website
 */
public class LogoutWebservice extends WebService {

    /**
     * A new instance is created on each getOkhttpClient call, so cookiesRemoved lasts only as long
     * as that client.
     */
    public class CustomInterceptor implements Interceptor {

        public boolean cookiesRemoved = false;

        private CustomInterceptor() {
        }

        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            if (cookiesRemoved) {
                //cookie are removed from the request only after a first succeed to detect the invalidation and remove them.
                request = CookieUtils.removeCookiesFromRequest(request);
            }
            Response response = chain.proceed(request);
            CookieUtils.UserState userState = CookieUtils.getUserStateFromResponseHeader(response);
            // The flag is set after the response arrives, so the request that revealed the
            // disconnection still carried its cookies. Only later network requests on the same
            // client are stripped, such as followed redirects.
            if (userState==CookieUtils.UserState.DISCONNECTED) {
                cookiesRemoved=true;
            }
            return response;
        }
    }

    public LogoutWebservice(WebServiceListener wsListener) {
        super("/e-services/logout", wsListener);
    }

    @Override
    public OkHttpClient getOkhttpClient() {
        return super.getOkhttpClient().newBuilder().addNetworkInterceptor(new CustomInterceptor()).build();
    }

    @Override
    public HTTP_METHOD getHttpMethod() {
        return HTTP_METHOD.GET;
    }

    /**
     * Returns true without reading the stream, so any body the logout URL sends back is discarded.
     */
    @Override
    public boolean parseResponse(InputSource is) {
        return true;
    }

    @Override
    public String getBaseUrl() {
        return ApplicationData.getWebsiteWebserviceBaseUrl();
    }

    @Override
    public boolean needsAuthentication() {
        return false;
    }
}
