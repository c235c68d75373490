// Stand-in for the Google Mobile Ads SDK (Ad Manager API): why an ad request got no ad.
package com.google.android.gms.ads;

/**
 * The SDK's LoadAdError also gives the error's domain, cause and response info.
 */
public final class LoadAdError {
    /** The ad service answered but had no ad to serve. */
    public static final int ERROR_CODE_NO_FILL = 3;

    private final int code;
    private final String message;

    public LoadAdError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
