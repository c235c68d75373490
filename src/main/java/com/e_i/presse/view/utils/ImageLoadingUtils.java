package com.e_i.presse.view.utils;

import android.content.Context;
import android.net.Uri;
import android.widget.ImageView;

import com.e_i.presse.core.utils.StringUtils;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.io.File;

import jp.wasabeef.picasso.transformations.CropTransformation;

import okhttp3.OkHttpClient;

/**
 * Utils class used to manage the load of images in application
 */
public class ImageLoadingUtils {
    //region INITIALISATION

    /**
     * Initialize the image loading pattern of the application called once
     *
     * @param context        : application context
     * @param okHttpClient : netwokr parameter used for okhttpclient
     */
    public static void initialize(Context context, OkHttpClient okHttpClient) {
        // Both arguments must be non-null, but the OkHttpClient is not passed to the builder.
        // Picasso.setSingletonInstance throws if it is called after the singleton already exists,
        // so this must run once, before any Picasso.get().
        if (context != null && okHttpClient != null) {
            Picasso.setSingletonInstance(new Picasso.Builder(context).build());
        }
    }
    //endregion

    //region PUBLIC METHODS

    /**
     * Load an image to display in the imageview given as parameter
     */
    public static void loadImageFromUrl(ImageView imageView, String imageUrl) {
        loadImageFromUrl(imageView, imageUrl, 0);
    }

    /**
     * Load an specific url without using callback of image loading and give a place holder to show while loading
     *
     * @param imageUrl : String containing the url of the image to load
     */
    public static void loadImageFromUrl(ImageView imageView, String imageUrl, int placeHolder) {
        loadImageFromUrl(imageView, imageUrl, placeHolder, null);
    }

    /**
     * Load an specific url and manage the success of the loading to give information to the caller
     *
     * @param imageUrl : String containing the url of the image to load
     * @param callback : callback listener for the image loading
     */
    public static void loadImageFromUrl(ImageView imageView, String imageUrl, int placeHolder, Callback callback) {
        // An empty URL does nothing at all, so the placeholder is not shown and the callback is
        // never called.
        if (!StringUtils.isEmpty(imageUrl)) {
            loadImage(imageView, Uri.parse(imageUrl), placeHolder, callback);
        }
    }

    /**
     * The image is center-cropped horizontally and top-anchored vertically to width by height, so
     * the top of the image is kept.
     */
    public static void loadImageAndCropFromTop(ImageView imageView, int width, int height, String imageUrl, int placeHolder) {
        if (imageView != null && !StringUtils.isEmpty(imageUrl)) {
            RequestCreator requestCreator = Picasso.get().
                    load(imageUrl).
                    transform(new CropTransformation(
                            width,
                            height,
                            jp.wasabeef.picasso.transformations.CropTransformation.GravityHorizontal.CENTER,
                            jp.wasabeef.picasso.transformations.CropTransformation.GravityVertical.TOP));
            if (placeHolder != 0) {
                requestCreator.placeholder(placeHolder);
            }
            requestCreator.into(imageView);
        }
    }

    /**
     * Method used to display the images stored locally through a file path instead of an url
     *
     * @param imageFilePath : file path of the image to display
     */
    public static void loadImageFromFile(ImageView imageView, String imageFilePath) {
        loadImageFromFile(imageView, imageFilePath, 0);
    }

    public static void loadImageFromFile(ImageView imageView, String imageFilePath, int placeholderId) {
        loadImageFromFile(imageView, imageFilePath, placeholderId, null);
    }

    public static void loadImageFromFile(ImageView imageView, String imageFilePath, int placeholderId, Callback callback) {
        if (!StringUtils.isEmpty(imageFilePath)) {
            File imageFile = new File(imageFilePath);
            // A missing file is skipped silently, and the callback gets no notification.
            if (imageFile.exists()) {
                loadImage(imageView, Uri.fromFile(imageFile), placeholderId, callback);
            }
        }
    }

    /**
     * Method used to load an image from the resources
     *
     * @param imageView  : ImageView in which the image will be loaded. Cannot be null
     * @param resourceId : resource id of the image to load
     */
    public static void loadImageFromResource(ImageView imageView, int resourceId) {
        // A resource id of 0 is treated as "no image" and nothing is loaded.
        if (imageView != null && resourceId != 0) {
            Picasso.get().load(resourceId).into(imageView);
        }
    }

    /**
     * Load a specific uri to display in the imageview given as parameter
     * Use Picasso library to display the image
     *
     * @param imageUri : image uri to load
     * @param callback : callback listener to set in the loading of the image
     */
    public static void loadImage(ImageView imageView, Uri imageUri, int placeholderId, Callback callback) {
        if (imageView != null) {
            RequestCreator requestCreator = Picasso.
                    get().
                    load(imageUri);
            // A placeholder of 0 sets neither placeholder nor error image, so on failure the view
            // keeps whatever it showed before.
            if (placeholderId != 0) {
                requestCreator.
                        placeholder(placeholderId).
                        error(placeholderId);
            }

            // The callback may be null, and Picasso accepts a null callback.
            requestCreator.into(imageView, callback);
        }
    }
    //endregion

    //region CALLBACK

    /**
     * Custom callback with methods to differentiate errors and successes
     */
    public abstract static class Callback implements com.squareup.picasso.Callback {
        @Override
        public void onSuccess() {
            onCallbackSuccess();
        }

        @Override
        public void onError(Exception e) {
            onCallbackError();
        }

        /**
         * Method called when the loading of the iamge has succeeded
         */
        public abstract void onCallbackSuccess();

        /**
         * Method called when the loading of the image failed
         */
        public abstract void onCallbackError();
    }
    //endregion
}
