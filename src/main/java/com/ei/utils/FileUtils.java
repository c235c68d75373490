/*
 * Reads streams and content URIs into byte arrays, resolves MIME types from extensions, and opens
 * files in external viewer apps. A File is turned into a FileProvider URI and then into a view
 * intent with read permission. The intent is started from the current activity when there is one.
 * The byte-count helpers pick a binary (1024) or decimal (1000) scale and return a scaled value or
 * its unit suffix.
 */
package com.ei.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;

import com.ei.EIApplication;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

public class FileUtils {

    /**
     * Copies the stream in 1024-byte reads until read returns -1 and leaves the stream open for
     * the caller to close.
     */
    public static byte[] getBytes(InputStream inputStream) throws IOException {

        ByteArrayOutputStream byteBuffer = new ByteArrayOutputStream();

        int bufferSize = 1024;
        byte[] buffer = new byte[bufferSize];

        int len = 0;
        while ((len = inputStream.read(buffer)) != -1) {
            byteBuffer.write(buffer, 0, len);
        }

        return byteBuffer.toByteArray();
    }

    @Nullable
    public static byte[] getBytesFromUri(ContentResolver contentResolver, Uri uri) {
        InputStream inputStream = null;
        try {
            inputStream = contentResolver.openInputStream(uri);
            return getBytes(inputStream);
        } catch (IOException e) {
            Log.e(e);
            return null;
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (IOException e) { /* ignore */ }
        }
    }

    public static String getMimeType(String url) {
        String mimeType = null;
        // The extension is taken from the URL form of the path, and getMimeTypeFromExtension
        // returns null for unknown extensions, so the result may be null.
        String extension = MimeTypeMap.getFileExtensionFromUrl(url);
        if (extension != null) {
            MimeTypeMap mime = MimeTypeMap.getSingleton();
            mimeType = mime.getMimeTypeFromExtension(extension);
        }
        return mimeType;
    }

    public static String getMimeTypeFromExtension(String extension){
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
    }

    public static HashMap<String,String> commonExtensionMimeTypesMapping;
    /**
     * Built lazily on first call and then returned as the same static map, so changes made by
     * callers are seen by later callers.
     */
    public static HashMap<String, String> commonExtensionMimeTypesMapping() {
        if (commonExtensionMimeTypesMapping == null) {
            commonExtensionMimeTypesMapping = new HashMap<>();
            commonExtensionMimeTypesMapping.put("pdf",  "application/pdf");
            commonExtensionMimeTypesMapping.put("doc",  "application/msword");
            commonExtensionMimeTypesMapping.put("docx", "application/vnd.openxmlformats-officedocument.wordprocessingml.document");
            commonExtensionMimeTypesMapping.put("xls",  "application/vnd.ms-excel");
            commonExtensionMimeTypesMapping.put("xlsx", "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet");
            commonExtensionMimeTypesMapping.put("ppt",  "application/vnd.ms-powerpoint");
            commonExtensionMimeTypesMapping.put("pptx", "application/vnd.openxmlformats-officedocument.presentationml.presentation");
        }
        return commonExtensionMimeTypesMapping;
    }

    public static boolean openFile(@NonNull File file) {
        return openFile(file, getMimeType(file.getPath()));
    }

    public static boolean openFile(@NonNull File file, @NonNull String mimeType) {
        Context context = EIApplication.getResourcesContext();
        // The package name is used as the FileProvider authority, so the provider must be declared
        // under that authority with a path covering the file.
        Uri uri = FileProvider.getUriForFile(context, EIApplication.getApplication().getPackageName(), file);
        return openFile(uri, mimeType);
    }

    public static boolean openFile(Uri uri, String mimeType) {
        
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.setDataAndType(uri, mimeType);
        // Grants the receiving viewer read access to the content URI, which it could not open
        // otherwise.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        
        // The flag is set on the current activity's intent before checking resolution, so it is
        // set even when the method returns false.
        if (EIApplication.getApplication().getCurrentActivity() != null) {
            EIApplication.getApplication().getCurrentActivity().getIntent().putExtra("BYPASS_DISCONNECT_IN_BACKGROUND_EXTRA", true);
        }       
        
        if (EIApplication.getResourcesContext().getPackageManager().queryIntentActivities(intent, 0).size() == 0) {
            return false;
        } else {
            
            if (EIApplication.getApplication().getCurrentActivity() != null) {
                EIApplication.getApplication().getCurrentActivity().startActivity(intent);
            } else {
                // Starting from the application context requires NEW_TASK.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                EIApplication.getApplication().startActivity(intent);
            }
            return true;
        }

    }

    public static int valueFromByteCount(long bytesCount, boolean useIOS, int squishValue) {

        int divisor = useIOS ? 1000 : 1024;

        // Below divisor times squishValue the raw byte count is returned. With 1024 and
        // squishValue 1, 5000 bytes gives exp 1, so 5000/1024 yields 4.
        if (bytesCount < (divisor * squishValue)) return (int) bytesCount;
        int exp = (int) (Math.log(bytesCount) / Math.log(divisor));
        // Steps down one unit when the scaled value would fall below squishValue. For 2000000
        // bytes with 1024 and squishValue 10, exp 2 gives 1.9, so exp becomes 1 and the result is
        // 1953.
        if ((bytesCount / Math.pow(divisor, exp)) < squishValue) {
            exp--;
        }
        return (int) (bytesCount / Math.pow(divisor, exp));
    }

    public static int valueFromByteCount(long presentBytes, long totalBytes, boolean useIOS, int squishValue) {

        int divisor = useIOS ? 1000 : 1024;

        // The scale is chosen from totalBytes but applied to presentBytes, so a progress value and
        // its total share one unit.
        if (totalBytes < (divisor * squishValue)) return (int) presentBytes;
        int exp = (int) (Math.log(totalBytes) / Math.log(divisor));
        if ((totalBytes / Math.pow(divisor, exp)) < squishValue) {
            exp--;
        }

        return (int) (presentBytes / Math.pow(divisor, exp));
    }

    public static String unitFromByteCount(long bytesCount, boolean useIOS, int squishValue) {

        String udStandardPrefix = "KMGTPE";
        String usStandardPrefix = "kMGTPE";
        int divisor = useIOS ? 1000 : 1024;
        if (bytesCount < (divisor * squishValue)) return "o";
        int exp = (int) (Math.log(bytesCount) / Math.log(divisor));
        if ((bytesCount / Math.pow(divisor, exp)) < squishValue) {
            exp--;
        }
        // exp-1 indexes the prefix letters. Binary adds "i", so 20000 bytes with 1024 and
        // squishValue 10 gives "Kio", and with 1000 gives "ko". Counts below the threshold return
        // "o".
        String pre = (useIOS ? usStandardPrefix : udStandardPrefix).charAt(exp-1) + (!useIOS ? "i" : "") + "o";
        return pre;
    }
}
