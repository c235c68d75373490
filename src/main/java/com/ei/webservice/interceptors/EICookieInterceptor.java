/*
 * OkHttp interceptor that shares cookies with the Android WebView cookie store. Before sending, it
 * attaches the cookies stored for the request URL; after the response, it saves every Set-Cookie
 * header back under that same URL.
 */
package com.ei.webservice.interceptors;

import android.webkit.CookieManager;

import com.ei.utils.Log;

import java.io.IOException;
import java.util.List;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class EICookieInterceptor implements Interceptor
{
    @Override
    public Response intercept(Chain chain) throws IOException
    {
        Request request = chain.request();
        //Load cookies
        final CookieManager cookieManager = CookieManager.getInstance();
        final String cookie = cookieManager.getCookie(request.url().toString());

        if (cookie != null)
        {
            // Attach cookie to request
            Log.v("Setting cookie");
            Request.Builder builder = request.newBuilder();
            // header() replaces any Cookie header already on the request rather than adding a
            // second one.
            builder.header("Cookie", cookie);
            request = builder.build();
        }
        Response response = chain.proceed(request);

        // Save cookie from response
        List<String> setCookies = response.headers().values("Set-Cookie");
        for (String c : setCookies)
        {
            Log.v("Storing cookies");
            if (c != null)
            {
                // Each header value is stored separately, so a response with two Set-Cookie
                // headers makes two setCookie calls.
                cookieManager.setCookie(request.url().toString(), c);
            }
        }

        return response;
    }

}
