/*
 * Derives ad inputs from app settings and editorial data: ad unit paths built from the application
 * key and a section, comma-joined keyword or section lists, one-letter content type codes, and
 * size arrays filtered by width. Keyword and section extraction share two generic walkers, one
 * over layout blocks and one over content keywords, each given a converter from relative URL to
 * value. getAdRequest is the last step, turning an AdTargeting into an AdManagerAdRequest with
 * consent, location and content URL applied.
 */
package com.e_i.presse.helpers.dfpads;

import android.location.Location;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.arch.core.util.Function;

import com.e_i.presse.ApplicationData;
import com.e_i.presse.SessionData;
import com.e_i.presse.businessmodel.editorial.Keyword;
import com.e_i.presse.businessmodel.editorial.content.Audio;
import com.e_i.presse.businessmodel.editorial.content.ContentBase;
import com.e_i.presse.businessmodel.editorial.content.Gallery;
import com.e_i.presse.businessmodel.editorial.content.Live;
import com.e_i.presse.businessmodel.editorial.content.RichContent;
import com.e_i.presse.businessmodel.editorial.content.Survey;
import com.e_i.presse.businessmodel.editorial.content.Video;
import com.e_i.presse.businessmodel.editorial.layout.BlockLayoutBase;
import com.e_i.presse.businessmodel.editorial.layout.KeywordBlockLayout;
import com.e_i.presse.businessmodel.editorial.layout.ScreenLayout;
import com.e_i.presse.core.utils.StringUtils;
import com.e_i.presse.utils.ContentUtils;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.admanager.AdManagerAdRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AdUtils {
    /**
     * Appended directly to the application key, so it carries its own leading slash.
     */
    public static final String MY_NEWS_AD_UNIT = "/mes-actus";
    public static final String VIDEO_VALUE = "v";
    public static final String SURVEY_VALUE = "p";
    public static final String LIVE_VALUE = "l";
    public static final String GALLERY_VALUE = "g";
    public static final String ARTICLE_VALUE = "a";
    public static final String AUDIO_VALUE = "s";
    public static final String RICH_CONTENT_VALUE = "richcontent";

    /**
     * Separator for the keyword and section lists built below.
     */
    public static final String DELIMITER_STRING = ",";

    public static String getKeywordFromRelativeUrl(@Nullable String relativeUrl) {
        return ContentUtils.getKeywordFromRelativeUrl(relativeUrl);
    }

    public static String getSectionFromRelativeUrl(@Nullable String relativeUrl) {
        return ContentUtils.getSectionFromRelativeUrl(relativeUrl);
    }

    /**
     * Keeps non-null sizes strictly narrower than maxAdWidth, in their original order; e.g. widths
     * 320 and 728 with a max of 728 keep only 320. If nothing fits, the result is an empty array.
     */
    public static AdSize[] generateValidAdSizes(@NonNull AdSize[] originalAdSizes, int maxAdWidth) {
        List<AdSize> results = new ArrayList<>();
        for (AdSize originalAdSize : originalAdSizes) {
            if (originalAdSize != null && originalAdSize.getWidth() < maxAdWidth) {
                results.add(originalAdSize);
            }
        }
        return results.toArray(new AdSize[]{});
    }


    /**
     * Returns the mapped name when the map holds the partial unit as a key, otherwise the input
     * unchanged, e.g. "sport" maps to "sports" only if that entry was registered.
     */
    public static String getActualPartialAdUnit(String partialAdUnit) {
        String actualAdUnit;
        HashMap<String, String> adUnitMap = AdUnitHelper.getAdUnitMap();
        if (adUnitMap == null || !adUnitMap.containsKey(partialAdUnit)) {
            actualAdUnit = partialAdUnit;
        } else {
            actualAdUnit = adUnitMap.get(partialAdUnit);
        }
        return actualAdUnit;
    }

    public static String getMainAdUnit() {
        String section = ApplicationData.getGoogleDfpMainScreenAdUnitSection();
        String applicationKey = ApplicationData.getGoogleDfpApplicationKey();
        // For example, key "app" and section "home" give "app/home".
        return applicationKey + "/" + section;
    }

    public static String getMyNewsAdUnit() {
        return ApplicationData.getGoogleDfpApplicationKey() + MY_NEWS_AD_UNIT;
    }

    /**
     * Only KeywordBlockLayout blocks with a non-empty relative URL count. Each URL goes through
     * the converter and is kept once, in first-seen order, so values "sport", "sport", "culture"
     * join to "sport,culture". A null layout or one without blocks gives "".
     */
    @SuppressWarnings("WeakerAccess")
    public static String getSectionOrKeywordFromKeywordBlock(ScreenLayout screenLayout, Function<String, String> converter) {
        List<String> sections = new ArrayList<>();
        if (screenLayout != null && screenLayout.getBlocks() != null && !screenLayout.getBlocks().isEmpty()) {
            for (BlockLayoutBase block : screenLayout.getBlocks()) {
                if (block != null && block instanceof KeywordBlockLayout) {
                    KeywordBlockLayout keywordBlockLayout = (KeywordBlockLayout) block;
                    if (!StringUtils.isEmpty(keywordBlockLayout.getRelativeUrl())) {
                        String section = converter.apply(keywordBlockLayout.getRelativeUrl());
                        if (!sections.contains(section)) {
                            sections.add(section);
                        }
                    }
                }
            }
        }
        return TextUtils.join(DELIMITER_STRING, sections);
    }

    /**
     * Joins keyword values taken from the keyword blocks of the layout.
     */
    public static String getKeywordFromKeywordUrlOfBlock(ScreenLayout screenLayout) {
        return getSectionOrKeywordFromKeywordBlock(screenLayout, new Function<String, String>() {
            @Override
            public String apply(String input) {
                return getKeywordFromRelativeUrl(input);
            }
        });
    }

    /**
     * Joins section values taken from the keyword blocks of the layout.
     */
    public static String getSectionFromKeywordUrlOfBlock(ScreenLayout screenLayout) {
        return getSectionOrKeywordFromKeywordBlock(screenLayout, new Function<String, String>() {
            @Override
            public String apply(String input) {
                return getSectionFromRelativeUrl(input);
            }
        });
    }

    @SuppressWarnings("WeakerAccess")
    public static String getSectionOrKeywordFromContent(ContentBase content, Function<String, String> converter) {
        List<String> sections = new ArrayList<>();
        if (content != null && content.getKeywords() != null && content.getKeywords().size() > 0) {
            for (Keyword keyword : content.getKeywords()) {
                String section = converter.apply(keyword.getRelativeUrl());
                if (!sections.contains(section)) {
                    sections.add(section);
                }
            }
        }
        return TextUtils.join(DELIMITER_STRING, sections);
    }

    public static String getKeywordFromContent(ContentBase content) {
        return getSectionOrKeywordFromContent(content, new Function<String, String>() {
            @Override
            public String apply(String input) {
                return getKeywordFromRelativeUrl(input);
            }
        });
    }

    public static String getSectionFromContent(ContentBase content) {
        return getSectionOrKeywordFromContent(content, new Function<String, String>() {
            @Override
            public String apply(String input) {
                return getSectionFromRelativeUrl(input);
            }
        });
    }

    /**
     * An empty relative URL yields the site base followed by "/", so the result always has a path.
     */
    public static String getContentUrlFromRelativeUrl(@Nullable String relativeUrl) {
        return ApplicationData.getWebsiteBaseUrl() + (StringUtils.isEmpty(relativeUrl) ? "/" : relativeUrl);
    }

    /**
     * The first instanceof match wins, so the check order decides the code when a content class
     * matches more than one branch; null or any other type falls back to the article code "a".
     */
    public static String getContentTypeFromContent(@Nullable ContentBase content) {
        if (content != null) {
            if (content instanceof Audio) {
                return AUDIO_VALUE;
            } else if (content instanceof Gallery) {
                return GALLERY_VALUE;
            } else if (content instanceof Live) {
                return LIVE_VALUE;
            } else if (content instanceof RichContent) {
                return RICH_CONTENT_VALUE;
            } else if (content instanceof Survey) {
                return SURVEY_VALUE;
            } else if (content instanceof Video) {
                return VIDEO_VALUE;
            }
        }
        return ARTICLE_VALUE;
    }

    public static AdManagerAdRequest getAdRequest(AdTargeting adTargeting) {
        AdManagerAdRequest.Builder adRequestBuilder = new AdManagerAdRequest.Builder();
        // Every bundle entry is copied as custom targeting; values that are not Strings are sent
        // as "".
        Bundle customTargeting = adTargeting.getCustomTargeting();
        if (customTargeting != null && !customTargeting.isEmpty()) {
            for (String key : customTargeting.keySet()) {
                adRequestBuilder.addCustomTargeting(key, customTargeting.getString(key, ""));
            }
        }
        // Without authorisation, or without Google authorisation, "npa"="1" is added, which asks
        // Google Ad Manager for non-personalised ads.
        if (SessionData.getUserAuthorisation() == null || !SessionData.getUserAuthorisation().isGoogleAuthorised()) {
            adRequestBuilder.addCustomTargeting("npa", "1");
        }
        // Location and content URL are set only when present, so the request omits them otherwise.
        Location location = adTargeting.getLocation();
        if (location != null) {
            adRequestBuilder.setLocation(location);
        }

        if (!StringUtils.isEmpty(adTargeting.getContentUrl())) {
            adRequestBuilder.setContentUrl(adTargeting.getContentUrl());
        }
        return adRequestBuilder.build();
    }

    /**
     * Fixed sizes become [width,height] and fluid sizes become the quoted toString value, e.g.
     * 320x50 and 300x250 give "[[320,50],[300,250]]". Every entry appends a trailing comma, and
     * the last comma is removed before the closing bracket; with no entries the builder holds only
     * "[", so the result is "[]".
     */
    public static String getAdSizesString(AdSize[] sizes) {
        StringBuilder builder = new StringBuilder();
        builder.append("[");
        for (AdSize size : sizes) {
            if (size != null) {
                if (size.isFluid()) {
                    builder.append("['")
                            .append(size)
                            .append("']")
                            .append(",");
                } else {
                    builder.append("[")
                            .append(size.getWidth())
                            .append(",")
                            .append(size.getHeight())
                            .append("]")
                            .append(",");
                }
            }
        }
        int deleteIndex = builder.lastIndexOf(",");
        if (deleteIndex > 0) {
            builder.deleteCharAt(deleteIndex);
        }
        builder.append("]");
        return builder.toString();
    }

    /**
     * The section comes from the relative URL and is then passed through the partial unit map;
     * e.g. key "app" and section "sport" give "app/sport", while an empty section gives just
     * "app".
     */
    public static String getAdUnit(String relativeUrlForContentOrSection) {
        String adUnit;
        String applicationKey = ApplicationData.getGoogleDfpApplicationKey();
        String adUnitPartialSection = ContentUtils.getSectionFromRelativeUrl(relativeUrlForContentOrSection);
        if (StringUtils.isEmpty(adUnitPartialSection)) {
            adUnit = applicationKey;
        } else {
            adUnit = applicationKey + "/" + getActualPartialAdUnit(adUnitPartialSection);
        }
        return adUnit;
    }
}
