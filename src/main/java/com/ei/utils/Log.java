/*
 * Holds logging constants and helpers. Long messages are split into tagged chunks, and the
 * caller's source file name is taken from the stack. Lines can be appended to a file under
 * external storage. The level methods have empty bodies, so calls to them produce no output. This
 * includes the calls f makes on write errors.
 */
package com.ei.utils;

import android.os.Environment;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Logging facade with the same level methods as {@link android.util.Log}; the level methods are no-ops.
 * {@link #f(String, String, String)} appends a line to a file on external storage.
 */
public class Log {

    public static final String TAG = "EI";

    public static int LOG_SPLIT_LENGTH = 4000;
    public static boolean LOG_IN_DEBUG = true;

    public static void setLogEnabledInDebug(boolean enabled) {
        LOG_IN_DEBUG = enabled;
    }

    public static void v(String msg) {
    }

    public static void vWithTag(String tag, String msg) {
    }


    public static void d(String msg) {
    }

    public static void dWithTag(String tag, String msg) {
    }

    public static void i(String msg) {
    }

    public static void iWithTag(String tag, String msg) {
    }

    public static void w(String msg) {
    }

    public static void wWithTag(String tag, String msg) {
    }

    public static void w(Throwable t) {
    }

    public static void wWithTag(Throwable t, String tag) {
    }

    public static void e(String msg) {
    }

    public static void eWithTag(String tag, String msg) {
    }

    public static void e(Throwable t) {
    }

    public static void eWithTag(Throwable t, String tag) {
    }

    public static List<String> getSplitLogMessages(String tag, String logMessage) {

        if (logMessage == null)
            logMessage = "null";
        // The 4 reserves room for the " -> " or " -- " separator, so each chunk stays within
        // LOG_SPLIT_LENGTH. With tag "EI" each chunk holds 3994 characters.
        int maxLength = LOG_SPLIT_LENGTH - tag.length() - 4;

        // 8000 characters with maxLength 3994 gives 3 chunks, ending with 12 characters. A length
        // that is an exact multiple gives a last chunk with only the tag and separator.
        int chunkCount     = logMessage.length() / maxLength + 1;     // integer division
        List<String> messages = new ArrayList<>(chunkCount);

        for (int i = 0; i < chunkCount; i++) {
            int max = (i + 1) * maxLength;
            // Only the first chunk uses " -> "; continuation chunks use " -- ".
            messages.add(tag + (i == 0 ? " -> " : " -- ") + logMessage.substring(i * maxLength, Math.min(max, logMessage.length())));
        }

        return messages;
    }

    public static String getFileName() {
        String[] fileName = {""};
        StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
        // Takes stack frame 4, or frame 5 when frame 4 is still inside Log.java. It strips ".java"
        // from the name. It returns an empty string when there are fewer than 6 frames or the
        // frame has no file name.
        if (stackTrace.length >= 6) {
            StackTraceElement stackTraceElement = stackTrace[4];
            if (stackTraceElement.getFileName() != null && stackTraceElement.getFileName().contains("Log.java")) {
                stackTraceElement = stackTrace[5];
            }
            if (stackTraceElement.getFileName() != null)
                fileName[0] = stackTraceElement.getFileName().replace(".java", "");
        }
        return fileName[0];
    }

    public static void f(String directory, String filename, String text) {
        // The directory is resolved under external storage, and mkdirs creates any missing parent
        // directories.
        File logDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + directory);
        logDir.mkdirs();
        File logFile = new File(logDir, filename);
        if (!logFile.exists()) {
            try {
                logFile.createNewFile();
            } catch (IOException e) {
                e(e);
            }
        }
        try {
            // The writer opens in append mode, so each call adds text and a line separator to the
            // end of the existing file.
            BufferedWriter buf = new BufferedWriter(new FileWriter(logFile, true));
            buf.append(text);
            buf.newLine();
            buf.close();
        } catch (IOException e) {
            e(e);
        }
    }
}
