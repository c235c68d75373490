/*
 * Derives ad-targeting section and keyword values from a content's relative URL, recognises a few
 * fixed section names, and converts full content objects into the ContentLight summary. The URL
 * helpers strip an interest-zone suffix and one trailing slash, then split on slashes. Whenever
 * nothing usable remains, they fall back to the ApplicationData defaults.
 */
package com.e_i.presse.utils;

import com.e_i.presse.ApplicationData;
import com.e_i.presse.businessmodel.editorial.Image;
import com.e_i.presse.businessmodel.editorial.content.Article;
import com.e_i.presse.businessmodel.editorial.content.Audio;
import com.e_i.presse.businessmodel.editorial.content.ContentBase;
import com.e_i.presse.businessmodel.editorial.content.ContentLight;
import com.e_i.presse.businessmodel.editorial.content.ContentType;
import com.e_i.presse.businessmodel.editorial.content.Gallery;
import com.e_i.presse.businessmodel.editorial.content.Live;
import com.e_i.presse.businessmodel.editorial.content.RichContent;
import com.e_i.presse.businessmodel.editorial.content.Survey;
import com.e_i.presse.businessmodel.editorial.content.Video;
import com.e_i.presse.core.utils.StringUtils;

public class ContentUtils {
    /**
     * The is* checks below compare sections against these names by exact, case-sensitive equality.
     */
    public static final String BRAND_CONTENT_SECTION = "brand-content";
    /**
     * The marker is a regex metacharacter, so split uses the escaped form below while contains
     * uses this plain one.
     */
    public static final String INTEREST_ZONE_MARKER = "+";
    public static final String INTEREST_ZONE_MARKER_REGEX = "\\+";
    public static final String EVENT_SECTION = "evenements";
    public static final String EXPERT_STATEMENT_SECTION = "paroles-d-experts";
    public static final String FORWARD_SLASH = "/";

    public static String getSectionFromRelativeUrl(String relativeUrl) {
        if (StringUtils.isEmpty(relativeUrl)) {
            return ApplicationData.getGoogleDfpDefaultSection();
        }

        relativeUrl = removeInterestZone(relativeUrl);
        relativeUrl = removeTrailingSlashed(relativeUrl);

        String section = "";
        // Example: "/economie/article+zone/" becomes "/economie/article", which splits to ["",
        // "economie", "article"], so index 1 ("economie") is the section. A bare "/" splits to an
        // empty array and falls back to the default.
        final String[] sections = relativeUrl.split(FORWARD_SLASH);

        if (sections.length > 1) {
            section = sections[1];
        }

        return StringUtils.isEmpty(section) ? ApplicationData.getGoogleDfpDefaultSection() : section;
    }

    public static String getKeywordFromRelativeUrl(String relativeUrl) {
        if (StringUtils.isEmpty(relativeUrl)) {
            return ApplicationData.getGoogleDfpDefaultKeyword();
        }

        relativeUrl = removeInterestZone(relativeUrl);
        relativeUrl = removeTrailingSlashed(relativeUrl);


        String keyword = "";
        // Takes the last path segment, so the example above gives "article". A URL with no slash,
        // such as "sport", gives the whole string.
        final String[] sections = relativeUrl.split(FORWARD_SLASH);

        if (sections.length > 0) {
            keyword = sections[sections.length-1];
        }

        return StringUtils.isEmpty(keyword) ? ApplicationData.getGoogleDfpDefaultKeyword() : keyword;
    }

    public static String removeInterestZone(String relativeUrl) {
        // Keeps only the part before the first marker. A URL without the marker is returned
        // unchanged.
        return (!relativeUrl.contains(INTEREST_ZONE_MARKER)) ? relativeUrl : relativeUrl.split(INTEREST_ZONE_MARKER_REGEX)[0];
    }

    public static String removeTrailingSlashed(String relativeUrl) {
        // Removes only one trailing slash and never touches a single-character string, so "/"
        // stays "/" and "/a//" becomes "/a/".
        if (!StringUtils.isEmpty(relativeUrl) && relativeUrl.length() > 1 && relativeUrl.charAt(relativeUrl.length() -1) == '/') {
            relativeUrl = relativeUrl.substring(0, relativeUrl.length() -1);
        }

        return relativeUrl;
    }

    public static boolean isBrandContent(String section) {
        return (section != null && !StringUtils.isEmpty(section) && section.equals(ContentUtils.BRAND_CONTENT_SECTION));
    }

    public static boolean isEvent(String section) {
        return (section != null && !StringUtils.isEmpty(section) && section.equals(ContentUtils.EVENT_SECTION));
    }

    public static boolean isExpertsStatement(String section) {
        return (section != null && !StringUtils.isEmpty(section) && section.equals(ContentUtils.EXPERT_STATEMENT_SECTION));
    }

    public static boolean isBrandContentEventOrExpertStatement(String section) {
        return (section != null && !StringUtils.isEmpty(section) && (isBrandContent(section) || isEvent(section) || isExpertsStatement(section)));
    }

    /**
     * Builds a ContentLight from any ContentBase and tags it with the type matching its concrete
     * class. The instanceof chain runs in order, so a class extending two listed types gets the
     * first match. Unrecognised classes return null rather than a summary.
     */
    public static ContentLight convertContentBaseInContentLight(ContentBase content) {
        final ContentType contentType;

        if (content instanceof Article) {
            contentType = ContentType.ARTICLE;
        } else if (content instanceof Audio) {
            contentType = ContentType.AUDIO;
        } else if (content instanceof Gallery) {
            contentType = ContentType.GALLERY;
        } else if (content instanceof Live) {
            contentType = ContentType.LIVE;
        } else if (content instanceof RichContent) {
            contentType = ContentType.RICH_CONTENT;
        } else if (content instanceof Survey) {
            contentType = ContentType.SURVEY;
        } else if (content instanceof Video) {
            contentType = ContentType.VIDEO;
        } else {
            contentType = ContentType.UNKNOWN;
        }

        Image image = null;

        // A user with access gets the first content image (null if the list is empty) and the
        // stand-first. Other users get the preview image and the preview text.
        if (content.hasUserAccessToContent()) {

            if (!content.getImages().isEmpty()) {
                image = content.getImages().get(0);
            }

        } else {
            image = content.getPreviewImage();
        }

        ContentLight contentLight = null;

        if (contentType != ContentType.UNKNOWN) {
            contentLight =  new ContentLight(
                    content.getKey(),
                    content.getRelativeUrl(),
                    content.getTitle(),
                    content.getHeadline(),
                    (content.hasUserAccessToContent()) ? content.getStandFirst() : content.getPreviewText(),
                    image,
                    null,
                    content.getLastDate(),
                    content.getNumberOfViews(),
                    content.hasUserAccessToContent(),
                    contentType,
                    content.getMainKeyword(),
                    content.getKeywords());
        }

        return contentLight;
    }
}
