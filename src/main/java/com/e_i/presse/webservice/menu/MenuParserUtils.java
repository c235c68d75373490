/*
 * Converts between the filter strings used in menu JSON and MenuLastContent.ContentTypeFilter
 * values, in both directions, with ALL as the fallback each way. MenuDeserializer uses the
 * string-to-enum direction for contentListByType entries.
 */
package com.e_i.presse.webservice.menu;

import com.e_i.presse.businessmodel.menu.MenuLastContent;
import com.e_i.presse.core.utils.StringUtils;

public class MenuParserUtils {

    /**
     * Matching is exact and case-sensitive, since a Java string switch uses equals; "article" does
     * not match and yields ALL.
     */
    public static final String ARTICLE_VALUE = "Article";

    public static final String AUDIO_VALUE = "Audio";

    public static final String EXTERNAL_VALUE = "External";

    public static final String GALLERY_VALUE = "Gallery";

    public static final String LIVE_VALUE = "Live";

    public static final String RICH_CONTENT_VALUE = "RichContent";

    /**
     * ContentTypeFilter.SURVEY is read from and written as this string.
     */
    public static final String SURVEY_VALUE = "Poll";

    public static final String VIDEO_VALUE = "Video";

    /**
     * Only produced by getStringForContentTypeFilter; getContentTypeFilter has no case for it, so
     * "All" reaches ALL through the initial default.
     */
    public static final String ALL_VALUE = "All";


    public static MenuLastContent.ContentTypeFilter getContentTypeFilter(String typeValue) {

        // Default for null, empty and unrecognized strings; for example, "Podcast" leaves ALL.
        MenuLastContent.ContentTypeFilter contentTypeFilter = MenuLastContent.ContentTypeFilter.ALL;

        if (!StringUtils.isEmpty(typeValue)) {
            switch (typeValue) {
                case ARTICLE_VALUE:
                    contentTypeFilter = MenuLastContent.ContentTypeFilter.ARTICLE;
                    break;
                case AUDIO_VALUE:
                    contentTypeFilter = MenuLastContent.ContentTypeFilter.AUDIO;
                    break;
                case EXTERNAL_VALUE:
                    contentTypeFilter = MenuLastContent.ContentTypeFilter.EXTERNAL;
                    break;
                case GALLERY_VALUE:
                    contentTypeFilter = MenuLastContent.ContentTypeFilter.GALLERY;
                    break;
                case LIVE_VALUE:
                    contentTypeFilter = MenuLastContent.ContentTypeFilter.LIVE;
                    break;
                case SURVEY_VALUE:
                    contentTypeFilter = MenuLastContent.ContentTypeFilter.SURVEY;
                    break;
                case VIDEO_VALUE:
                    contentTypeFilter = MenuLastContent.ContentTypeFilter.VIDEO;
                    break;
                case RICH_CONTENT_VALUE:
                    contentTypeFilter = MenuLastContent.ContentTypeFilter.RICH_CONTENT;
                    break;
            }
        }


        return contentTypeFilter;
    }

    public static String getStringForContentTypeFilter(MenuLastContent.ContentTypeFilter contentTypeFilter) {
        String contentTypeString = ALL_VALUE;

        // A null filter throws NullPointerException in this enum switch. ALL, and any enum value
        // without a case, keep the default "All". Every case mirrors one in getContentTypeFilter,
        // so values round-trip, for example VIDEO to "Video" and back to VIDEO.
        switch (contentTypeFilter) {
            case ARTICLE:
                contentTypeString = ARTICLE_VALUE;
                break;
            case AUDIO:
                contentTypeString = AUDIO_VALUE;
                break;
            case GALLERY:
                contentTypeString = GALLERY_VALUE;
                break;
            case LIVE:
                contentTypeString = LIVE_VALUE;
                break;
            case SURVEY:
                contentTypeString = SURVEY_VALUE;
                break;
            case VIDEO:
                contentTypeString = VIDEO_VALUE;
                break;
            case EXTERNAL:
                contentTypeString = EXTERNAL_VALUE;
                break;
            case RICH_CONTENT:
                contentTypeString = RICH_CONTENT_VALUE;
                break;
        }

        return contentTypeString;
    }

}
