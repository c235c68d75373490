/*
 * Static helpers for picked or camera images: they create new camera files and read the bytes and
 * name of an image uri.
 */
package com.ei.form.item.documents;

import android.net.Uri;

import com.ei.EIApplication;
import com.ei.utils.Log;

import okhttp3.MediaType;

import java.io.File;
import java.io.IOException;

/**
 * Helpers for the images picked from the gallery or taken with the camera.
 */
public class EIImagePickerUtils {

	public static final MediaType CONTENT_TYPE = MediaType.parse("image/jpeg");

	public static final String CAMERA_PATH = "/camera/";

	/**
	 * @return A new file for the camera to write into, or {@code null} if it cannot be created.
	 */
	public static File getNewImageFile() {
		try {
			// The file goes into camera under the shared folder; any IOException is logged before
			// null is returned.
			return FileUtils.createNewFile(CAMERA_PATH);
		} catch (IOException e) {
			Log.e(e);
			return null;
		}
	}

	public static byte[] getBinaryImage(Uri uri) {
		// Reads through the FileUtils of com.ei.utils, not the one in this package.
		return com.ei.utils.FileUtils.getBytesFromUri(EIApplication.getResourcesContext().getContentResolver(), uri);
	}

	public static String getImageName(Uri uri) {
		// Returns null when the uri has no path segment.
		return uri.getLastPathSegment();
	}
}
