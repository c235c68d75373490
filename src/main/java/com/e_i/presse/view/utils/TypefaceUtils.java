package com.e_i.presse.view.utils;

import android.content.Context;
import android.graphics.Typeface;

import com.e_i.presse.core.utils.StringUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Utils class used to manage the typeface to use in the application
 */
public class TypefaceUtils {
    //region VARIABLES
    public static final Map<String, Typeface> loadedTypefaces = new HashMap<>();
    // endregion

    //region PUBLIC METHODS

    /**
     * Utils method used to load the typeface LibreFranklin Bold to use on textviews
     * Return null if the typeface could not be loaded
     */
    public static Typeface loadFranklinBold(Context context) {
        return TypefaceUtils.loadTypeface(context, "LibreFranklin-Bold");
    }

    /**
     * Utils method used to load the typeface LibreFranklin Italic to use on textviews
     * Return null if the typeface could not be loaded
     */
    public static Typeface loadFranklinItalic(Context context) {
        return TypefaceUtils.loadTypeface(context, "LibreFranklin-Italic");
    }

    /**
     * Utils method used to load the typeface LibreFranklin Light to use on textviews
     * Return null if the typeface could not be loaded
     */
    public static Typeface loadFranklinLight(Context context) {
        return TypefaceUtils.loadTypeface(context, "LibreFranklin-Light");
    }

    /**
     * Utils method used to load the typeface LibreFranklin Medium to use on textviews
     * Return null if the typeface could not be loaded
     */
    public static Typeface loadFranklinMedium(Context context) {
        return TypefaceUtils.loadTypeface(context, "LibreFranklin-Medium");
    }

    /**
     * Utils method used to load the typeface LibreFranklin Regular to use on textviews
     * Return null if the typeface could not be loaded
     */
    public static Typeface loadFranklinRegular(Context context) {
        return TypefaceUtils.loadTypeface(context, "LibreFranklin-Regular");
    }

    /**
     * Utils method used to load the typeface LibreFranklin SemiBold to use on textviews
     * Return null if the typeface could not be loaded
     */
    public static Typeface loadFranklinSemiBold(Context context) {
        return TypefaceUtils.loadTypeface(context, "LibreFranklin-SemiBold");
    }

    /**
     * Utils method used to load the typeface LiberationSans Bold to use on textviews
     * Return null if the typeface could not be loaded
     */
    public static Typeface loadLiberationSansBold(Context context) {
        return TypefaceUtils.loadTypeface(context, "LiberationSans-Bold");
    }

    /**
     * Utils method used to load the typeface LiberationSans Regular to use on textviews
     * Return null if the typeface could not be loaded
     */
    public static Typeface loadLiberationSansRegular(Context context) {
        return TypefaceUtils.loadTypeface(context, "LiberationSans-Regular");
    }

    /**
     * Utils method used to load the typeface Metropolis Bold to use on textviews
     * Return null if the typeface could not be loaded
     */
    public static Typeface loadMetropolisBold(Context context) {
        return TypefaceUtils.loadTypeface(context, "Metropolis-Bold");
    }

    /**
     * Utils method used to load the typeface Metropolis SemiBold to use on textviews
     * Return null if the typeface could not be loaded
     */
    public static Typeface loadMetropolisSemiBold(Context context) {
        return TypefaceUtils.loadTypeface(context, "Metropolis-SemiBold");
    }

    /**
     * Utils method used to load the typeface Montserrat SemiBold to use on textviews
     * Return null if the typeface could not be loaded
     */
    public static Typeface loadMontserratSemiBold(Context context) {
        return TypefaceUtils.loadTypeface(context, "Montserrat-SemiBold");
    }

    /**
     * Method used to load a specific typeface with its path
     *
     * @param context  : application context to load the typeface
     * @param fontName : name of the typeface we want to load (e.g : LibreFranklin-Bold)
     * @return Typeface created from the file on success, or null on failure.
     */
    public static Typeface loadTypeface(Context context, String fontName) {
        if (context != null && !StringUtils.isEmpty(fontName)) {
            // Once a font is cached it is never reloaded. If the asset is missing, createFromAsset
            // throws, so nothing is stored under that name.
            if (!loadedTypefaces.containsKey(fontName)) {
                loadedTypefaces.put(
                        fontName,
                        Typeface.createFromAsset(context.getAssets(), fontName + ".ttf"));
            }
            return loadedTypefaces.get(fontName);
        }

        return null;
    }
    // endregion
}
