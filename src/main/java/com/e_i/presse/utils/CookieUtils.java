/*
 * Reads the user's login state from HTTP cookies: the Set-Cookie headers of an OkHttp response and
 * the Cookie header string of a request. It looks for the connected cookie and the anonymous
 * cookie and checks whether each carries a value. Response values are cut to their name=value part
 * and request headers are split on semicolons before each cookie goes through
 * doesCookieContainValue, whose three-way result picks the state. It also strips the Cookie header
 * from requests and flushes the WebView cookie store.
 */
package com.e_i.presse.utils;

import android.webkit.CookieManager;

import com.e_i.presse.BaseApplication;
import com.e_i.presse.core.utils.StringUtils;

import java.util.List;

import okhttp3.Request;
import okhttp3.Response;

public class CookieUtils {

    public static final String REQUEST_COOKIE_HEADER_KEY = "Cookie";
    public static final String ANONYMOUS_COOKIE_NAME = ".PRF=";
    public static final String CONNECTED_COOKIE_NAME = "IdSes=";
    public static final String RESPONSE_COOKIE_HEADER_KEY = "Set-Cookie";
    public static final String COOKIE_SEPARATOR = ";";
    /**
     * Results of doesCookieContainValue. A result of 0 means the cookie does not carry the
     * searched name at all.
     */
    public static final int VALUE_ABSENT = -1;
    public static final int VALUE_PRESENT = 1;

    /**
     * States the parsers can report. UNKNOWN means no cookie with either name was seen.
     */
    public enum UserState {
        UNKNOWN,
        AUTHENTICATED,
        ANONYMOUSLY_AUTHENTICATED,
        DISCONNECTED,
        ANONYMOUSLY_DISCONNECTED
    }

    public static Request removeCookiesFromRequest(Request request) {
        if (request != null) {
            // OkHttp requests are immutable, so a modified copy is built. A null request is
            // returned as it is.
            request = request.newBuilder()
                    .removeHeader(REQUEST_COOKIE_HEADER_KEY)
                    .build();
        }

        return request;
    }

    public static UserState getUserStateFromResponseHeader(Response response) {
        // Collects every Set-Cookie value, because a response may set several cookies in separate
        // headers.
        return getUserStateFromResponseHeader((response != null && response.headers() != null) ? response.headers().values(RESPONSE_COOKIE_HEADER_KEY) : null);
    }

    public static UserState getUserStateFromResponseHeader(List<String> cookies) {
        UserState userState = UserState.UNKNOWN;

        if (cookies != null && cookies.size() > 0) {
            String cookie;
            int userIsConnected;
            int userIsAnonymouslyConnected;

            // A connected cookie with a value wins at once and stops the scan. Any other match
            // overwrites the state, so the last matching cookie decides. Example: ["IdSes=",
            // ".PRF=x"] gives DISCONNECTED, then ANONYMOUSLY_AUTHENTICATED.
            for (String value : cookies) {
                cookie = extractCookieFromResponseHeader(value);
                userIsConnected = doesCookieContainValue(cookie,CONNECTED_COOKIE_NAME);

                if (userIsConnected == VALUE_PRESENT) {
                    userState = UserState.AUTHENTICATED;
                    break;
                } else if (userIsConnected == VALUE_ABSENT) {
                    userState = UserState.DISCONNECTED;
                }

                userIsAnonymouslyConnected = doesCookieContainValue(cookie,ANONYMOUS_COOKIE_NAME);

                if (userIsAnonymouslyConnected == VALUE_PRESENT) {
                    userState = UserState.ANONYMOUSLY_AUTHENTICATED;
                } else if (userIsAnonymouslyConnected == VALUE_ABSENT) {
                    userState = UserState.ANONYMOUSLY_DISCONNECTED;
                }

            }
        }

        return userState;
    }

    /**
     * Applies the same precedence as the response parser to the cookies of a request header.
     * Example: "IdSes=abc; .PRF=x" yields AUTHENTICATED at the first cookie.
     */
    public static UserState getUserStateFromRequestHeader(String cookiesFromRequest) {
        UserState userState = UserState.UNKNOWN;

        if (!StringUtils.isEmpty(cookiesFromRequest)) {
            final String[] cookies = extractCookiesFromRequestHeader(cookiesFromRequest);
            int userIsConnected;
            int userIsAnonymouslyConnected;

            for (String cookie : cookies) {
                userIsConnected = doesCookieContainValue(cookie,CONNECTED_COOKIE_NAME);

                if (userIsConnected == VALUE_PRESENT) {
                    userState = UserState.AUTHENTICATED;
                    break;
                } else if (userIsConnected == VALUE_ABSENT) {
                    userState = UserState.DISCONNECTED;
                }

                userIsAnonymouslyConnected = doesCookieContainValue(cookie,ANONYMOUS_COOKIE_NAME);

                if (userIsAnonymouslyConnected == VALUE_PRESENT) {
                    userState = UserState.ANONYMOUSLY_AUTHENTICATED;
                } else if (userIsAnonymouslyConnected == VALUE_ABSENT) {
                    userState = UserState.ANONYMOUSLY_DISCONNECTED;
                }
            }
        }

        return userState;
    }

    public static String getAnonymousCookieFromRequestHeader(String cookiesFromRequest) {
        return getCookieFromRequestHeader(cookiesFromRequest, ANONYMOUS_COOKIE_NAME);
    }

    /**
     * Returns the whole name=value text of the first cookie that starts with searchedCookie, or
     * null when the header is empty or has no match. Matching is by prefix, so the search string
     * should end with '=', as the constants do.
     */
    public static String getCookieFromRequestHeader(String cookiesFromRequest, String searchedCookie) {
        String cookieFromRequest = null;

        if (!StringUtils.isEmpty(cookiesFromRequest) && !StringUtils.isEmpty(cookiesFromRequest)) {
            final String[] cookies = extractCookiesFromRequestHeader(cookiesFromRequest);

            for (int i = 0; i < cookies.length; i++) {
                if (cookies[i].startsWith(searchedCookie)) {
                    cookieFromRequest = cookies[i];
                    break;
                }
            }
        }

        return cookieFromRequest;
    }

    // Returns VALUE_PRESENT or VALUE_ABSENT when the cookie carries the given name, 0 otherwise
    public static int doesCookieContainValue(String cookie, String valueNeeded) {
        int valueDetectionValue;

        if (StringUtils.isEmpty(cookie) || StringUtils.isEmpty(valueNeeded)) {
            valueDetectionValue = 0;
        } else if (cookie.startsWith(valueNeeded)) {

            // "IdSes=abc" is longer than the name, so it is PRESENT. "IdSes=" alone means the
            // cookie exists but is empty, so it is ABSENT.
            if (cookie.length() > valueNeeded.length()) {
                valueDetectionValue = VALUE_PRESENT;
            } else {
                valueDetectionValue = VALUE_ABSENT;
            }

        } else {
            valueDetectionValue =  0;
        }

        return valueDetectionValue;
    }

    public static String[] extractCookiesFromRequestHeader(String cookiesFromRequest){
        // Returns null for an empty header. Each piece is trimmed because request cookies are
        // separated by "; ".
        String[] cookies = (!StringUtils.isEmpty(cookiesFromRequest)) ? cookiesFromRequest.split(COOKIE_SEPARATOR) : null;

        if (cookies != null) {

            for (int i = 0; i < cookies.length; i++) {
                cookies[i] = cookies[i].trim();
            }

        }

        return cookies;
    }

    public static String extractCookieFromResponseHeader(String cookieFromResponse) {
        String cookie = null;

        if (!StringUtils.isEmpty(cookieFromResponse)) {
            // Set-Cookie values carry attributes after the first semicolon. From "IdSes=abc;
            // Path=/" only "IdSes=abc" is kept.
            final String[] cookies = cookieFromResponse.split(COOKIE_SEPARATOR);

            if (cookies.length > 0) {
                cookie = cookies[0].trim();
            }

        }

        return cookie;
    }

    public static void flushCookiesToStorage() {
        // CookieManager.flush writes to storage, so it runs on the disk executor. Any exception is
        // ignored, leaving the cookies unflushed.
        BaseApplication.getApplication().getAppExecutors().diskIO().execute(new Runnable() {
            @Override
            public void run() {

                try {
                    CookieManager.getInstance().flush();
                } catch (Exception ignored) {
                }

            }
        });
    }
}
