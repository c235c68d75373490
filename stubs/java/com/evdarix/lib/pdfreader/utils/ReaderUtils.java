// Stand-in for the evdarix PDF reader library: device and intent helpers.
package com.evdarix.lib.pdfreader.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public final class ReaderUtils {

    private ReaderUtils() {
    }

    public static boolean isTablet(Context context) {
        return context.getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }

    /** A mail intent from a "mailto:address?subject=...&body=..." link. */
    public static Intent createMailIntent(String mailto) throws UnsupportedEncodingException {
        String[] parts = mailto.substring("mailto:".length()).split("\\?", 2);
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + URLDecoder.decode(parts[0], "UTF-8")));
        if (parts.length > 1) {
            for (String parameter : parts[1].split("&")) {
                String[] pair = parameter.split("=", 2);
                String value = pair.length > 1 ? URLDecoder.decode(pair[1], "UTF-8") : "";
                if (pair[0].equalsIgnoreCase("subject")) {
                    intent.putExtra(Intent.EXTRA_SUBJECT, value);
                } else if (pair[0].equalsIgnoreCase("body")) {
                    intent.putExtra(Intent.EXTRA_TEXT, value);
                }
            }
        }
        return intent;
    }
}
