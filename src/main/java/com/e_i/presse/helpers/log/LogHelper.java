/*
 * Joins three strings with spaces and sends them to ACRA as a silent report under the "-_INFO_-"
 * key, ignoring any failure.
 */
package com.e_i.presse.helpers.log;

import org.acra.ACRA;

public class LogHelper {

    public static void logCrash(String first, String second, String third) {

        String crashInfo = first + " " + second + " " + third;

        try {

            ACRA.getErrorReporter().handleSilentException(new Exception(), "-_INFO_-", crashInfo);

        } catch (Exception e) {
            // do nothing
        }
    }
}
