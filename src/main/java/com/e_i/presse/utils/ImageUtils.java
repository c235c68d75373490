/*
 * Rewrites image URLs so that their second-to-last path segment names the wanted display format,
 * and turns bare local paths into file URLs. Each getUrlFor helper passes one of the format
 * constants to getImageUrlWithPattern, which does the substitution. getFileImageUrl works on its
 * own.
 */
package com.e_i.presse.utils;

import com.e_i.presse.core.utils.StringUtils;

public class ImageUtils {
    public static final String SQUARE_PATTERN = "DF_01";
    public static final String SMALL_PATTERN = "DF_02";
    public static final String BIG_PATTERN = "DF_03";
    public static final String BIG_NOT_CROPPED_PATTERN = "DF_04";
    public static final String SMALL_SQUARE_PATTERN = "DF_05";
    public static final String MAGAZINE_PATTERN = "NW_longFormat";
    public static final String MEDIA_GALLERY_PATTERN = "NW_listE";

    public static String getImageUrlWithPattern(String url, String pattern) {
        if(! StringUtils.isEmpty(url)) {
            //From url extract part to place pattern on it
            String [] urlParts = url.split("/");
            //Get url part which will be replaced by pattern
            if(urlParts.length > 2) {
                // String.split drops trailing empty strings, so "a/b/" gives only ["a", "b"] and
                // fails the length check above.
                String urlPartToBeReplacedByPattern = urlParts[urlParts.length - 2];
                if(! StringUtils.isEmpty(urlPartToBeReplacedByPattern)) {
                    // String.replace swaps every occurrence of this text anywhere in the URL, not
                    // just this segment.
                    if(! urlPartToBeReplacedByPattern.equals(pattern)) {
                        //Create url with requested pattern
                        return url.replace(urlPartToBeReplacedByPattern, pattern);
                    }
                }
            }
        }
        // A null or empty URL, fewer than three segments, an empty segment, or a segment already
        // equal to the pattern all come back unchanged.
        return url;
    }

    public static String getUrlForBigDisplay(String imageUrl) {
        return getImageUrlWithPattern(imageUrl, BIG_PATTERN);
    }

    public static String getUrlForBigNotCroppedDisplay(String imageUrl) {
        return getImageUrlWithPattern(imageUrl, BIG_NOT_CROPPED_PATTERN);
    }

    public static String getUrlForSmallDisplay(String imageUrl) {
        return getImageUrlWithPattern(imageUrl, SMALL_PATTERN);
    }

    public static String getUrlForSquareDisplay(String imageUrl) {
        return getImageUrlWithPattern(imageUrl, SQUARE_PATTERN);
    }

    public static String getUrlForSmallSquareDisplay(String imageUrl) {
        return getImageUrlWithPattern(imageUrl, SMALL_SQUARE_PATTERN);
    }

    public static String getUrlForMagazineDisplay(String imageUrl) {
        return getImageUrlWithPattern(imageUrl, MAGAZINE_PATTERN);
    }

    public static String getUrlForMediaGalleryDisplay(String imageUrl) {
        return getImageUrlWithPattern(imageUrl, MEDIA_GALLERY_PATTERN);
    }

    public static String getFileImageUrl(String imageUrl) {
        if(! StringUtils.isEmpty(imageUrl)) {
            if(! (imageUrl.startsWith("http://") || imageUrl.startsWith("https://"))) {
                //In this case this is local file
                return "file://" + imageUrl;
            }
        }
        return imageUrl;
    }
}
