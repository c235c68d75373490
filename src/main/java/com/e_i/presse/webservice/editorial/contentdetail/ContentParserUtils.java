/*
 * Maps a raw content-type string from a web-service payload onto the ContentType enum, and keeps
 * the accepted string values as public constants beside the mapping.
 */
package com.e_i.presse.webservice.editorial.contentdetail;

import com.e_i.presse.businessmodel.editorial.content.ContentType;
import com.e_i.presse.core.utils.StringUtils;

public class ContentParserUtils {

    /**
     * The switch matches with exact, case-sensitive String equality, so "article" or " Article"
     * yields UNKNOWN, and any value without a case also yields UNKNOWN rather than an exception.
     */
    public static ContentType getContentType(String type) {
        ContentType currentType = ContentType.UNKNOWN;
        // The emptiness check runs first, so an input that StringUtils reports as empty goes
        // straight to UNKNOWN without entering the switch.
        if (!StringUtils.isEmpty(type)) {
            switch (type) {
                case TYPE_ARTICLE_VALUE:
                    currentType = ContentType.ARTICLE;
                    break;
                case TYPE_AUDIO_VALUE:
                    currentType = ContentType.AUDIO;
                    break;
                case TYPE_EXTERNAL_VALUE:
                    currentType = ContentType.EXTERNAL;
                    break;
                case TYPE_GALLERY_VALUE:
                    currentType = ContentType.GALLERY;
                    break;
                case TYPE_LIVE_VALUE:
                    currentType = ContentType.LIVE;
                    break;
                case TYPE_RICH_CONTENT_VALUE:
                    currentType = ContentType.RICH_CONTENT;
                    break;
                case TYPE_SURVEY_VALUE:
                    currentType = ContentType.SURVEY;
                    break;
                case TYPE_VIDEO_VALUE:
                    currentType = ContentType.VIDEO;
                    break;
            }
        }
        return currentType;
    }

    /**
     * These values serve as switch case labels, so they must stay compile-time String constants;
     * the survey type arrives as "Poll".
     */
    public static final String TYPE_ARTICLE_VALUE = "Article";
    public static final String TYPE_AUDIO_VALUE = "Audio";
    public static final String TYPE_EXTERNAL_VALUE = "External";
    public static final String TYPE_GALLERY_VALUE = "Gallery";
    public static final String TYPE_LIVE_VALUE = "Live";
    public static final String TYPE_RICH_CONTENT_VALUE = "RichContent";
    public static final String TYPE_SURVEY_VALUE = "Poll";
    public static final String TYPE_VIDEO_VALUE = "Video";
}
