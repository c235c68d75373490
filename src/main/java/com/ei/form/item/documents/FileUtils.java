/*
 * Creates uniquely named JPEG files under the application files folder, below the FileProvider
 * path, and re-encodes picked images into them. compressBitmapAndUpdateUri decodes the source and
 * writes it at JPEG_QUALITY into a file from createNewFile. It then returns a content uri for that
 * file.
 */
package com.ei.form.item.documents;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import androidx.core.content.FileProvider;

import com.ei.EIApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

/**
 * Files of scanned or picked documents, kept under the folder the FileProvider shares.
 */
public class FileUtils {

	public static final int JPEG_QUALITY = 80;

	/**
	 * @param directoryPath The folder, relative to the shared folder of the application.
	 * @return A new empty JPEG file with a unique name in that folder.
	 */
	public static File createNewFile(String directoryPath) throws IOException {
		Context context = EIApplication.getResourcesContext();
		// For example, with CAMERA_PATH the folder is the files dir, then the provider path, then
		// camera.
		File directory = new File(new File(context.getFilesDir(), EIApplication.getApplication().getFileDownloadedProviderPath()), directoryPath);
		// isDirectory is checked first because mkdirs also returns false when the folder already
		// exists.
		if (!directory.isDirectory() && !directory.mkdirs()) {
			throw new IOException("Could not create " + directory);
		}
		File file = new File(directory, UUID.randomUUID().toString() + ".jpg");
		// A random UUID name makes a clash unlikely; createNewFile returns false if a file of that
		// name exists.
		if (!file.createNewFile()) {
			throw new IOException("Could not create " + file);
		}
		return file;
	}

	/**
	 * Compresses the image at the given uri into a new JPEG file of the folder.
	 *
	 * @return The FileProvider uri of the new file.
	 */
	public static Uri compressBitmapAndUpdateUri(String directoryPath, Uri source) throws IOException {
		Context context = EIApplication.getResourcesContext();
		Bitmap bitmap;
		try (InputStream in = context.getContentResolver().openInputStream(source)) {
			bitmap = BitmapFactory.decodeStream(in);
		}
		// decodeStream returns null when the data is not an image.
		if (bitmap == null) {
			throw new IOException("Not an image: " + source);
		}
		File file = createNewFile(directoryPath);
		try (OutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, out);
		}
		// The authority is the package name, so a FileProvider with that authority covering this
		// folder is needed for the uri to resolve.
		return FileProvider.getUriForFile(context, context.getPackageName(), file);
	}
}
