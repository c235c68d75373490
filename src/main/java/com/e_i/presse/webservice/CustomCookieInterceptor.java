/*
 * Inspects each response coming back through the OkHttp chain and, when the response reveals a
 * known user state, updates the session's authentication flag. A disconnected state also clears
 * the current user and empties the read-later storage. The response is returned as received.
 */
package com.e_i.presse.webservice;

import com.e_i.presse.BaseApplication;
import com.e_i.presse.SessionData;
import com.e_i.presse.utils.CookieUtils;
import com.e_i.presse.utils.CookieUtils.UserState;
import com.ei.utils.Log;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * OKHTTP interceptor for the use of cookies. We need to check all responses, so that we can
 * correctly handle the various user states.
 *
 */
public class CustomCookieInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Response response = chain.proceed(request);

        UserState userState = CookieUtils.getUserStateFromResponseHeader(response);
        // UNKNOWN leaves the session untouched, so a response whose state can't be read never
        // changes the authentication flag or the stored user.
        if (userState != UserState.UNKNOWN) {

            boolean isUserAuthenticated = userState == UserState.AUTHENTICATED ||
                    userState == UserState.ANONYMOUSLY_AUTHENTICATED;

            Log.v("isUserAuthenticated: "+isUserAuthenticated);

            SessionData.setIsUserAuthenticated(isUserAuthenticated);

            if (userState == UserState.DISCONNECTED) {
                BaseApplication.getApplication().getUserRepository().setCurrentUser(null);
                BaseApplication.getApplication().getReadLaterHelper().emptyStorage();
            }
        }
        return response;
    }
}
