/*
 * Builds one of several editorial content objects from a JSON object returned by the web service,
 * as a Gson JsonDeserializer for ContentBase. deserialize first reads the top-level "type" member
 * and gives up unless it maps to a known kind. It then gathers the fields shared by every kind,
 * some from the top-level object and some from the nested "detail" object. A switch on the kind
 * reads the few fields specific to it and passes everything to that kind's positional constructor.
 * Two private helpers turn the live state and sport strings into enums, falling back to a default
 * for any unmatched text, and the class keeps no mutable state between calls.
 */
package com.e_i.presse.webservice.editorial.contentdetail;

import com.e_i.presse.businessmodel.DfpTargeting;
import com.e_i.presse.businessmodel.editorial.AnalyticsDimensions;
import com.e_i.presse.businessmodel.editorial.Comment;
import com.e_i.presse.businessmodel.editorial.Image;
import com.e_i.presse.businessmodel.editorial.Keyword;
import com.e_i.presse.businessmodel.editorial.content.Article;
import com.e_i.presse.businessmodel.editorial.content.Audio;
import com.e_i.presse.businessmodel.editorial.content.ContentBase;
import com.e_i.presse.businessmodel.editorial.content.ContentLight;
import com.e_i.presse.businessmodel.editorial.content.ContentType;
import com.e_i.presse.businessmodel.editorial.content.Gallery;
import com.e_i.presse.businessmodel.editorial.content.Live;
import com.e_i.presse.businessmodel.editorial.content.MatchLive;
import com.e_i.presse.businessmodel.editorial.content.RichContent;
import com.e_i.presse.businessmodel.editorial.content.Survey;
import com.e_i.presse.businessmodel.editorial.content.Video;
import com.e_i.presse.businessmodel.editorial.content.live.LiveInstant;
import com.e_i.presse.businessmodel.editorial.content.live.Team;
import com.e_i.presse.businessmodel.editorial.content.richcontent.BaseComponent;
import com.e_i.presse.businessmodel.editorial.content.survey.SurveyOption;
import com.e_i.presse.core.utils.StringUtils;
import com.e_i.presse.core.webservice.ParserUtils;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Holds only public string constants and no instance fields, so each deserialize call depends only
 * on its three arguments and the JSON it is given.
 */
public class ContentDeserializer implements JsonDeserializer<ContentBase> {

    /**
     * JSON member names. Most are looked up on the top-level object; the preview, image,
     * standfirst, images, body, source, state, location, start, end, instants, local, visitor,
     * options, open, protected, display, provider, components and remainingContent members are
     * looked up inside the "detail" object instead. Since these are public, changing a value may
     * affect other users of the constant as well as this parser.
     */
    public static final String KEY_KEY = "key";
    public static final String TITLE_KEY = "title";
    public static final String HEADLINE_KEY = "headline";
    public static final String STAND_FIRST_KEY = "standfirst";
    public static final String TYPE_KEY = "type";
    public static final String URL_KEY = "url";
    public static final String WEB_URL_KEY = "weburl";
    /**
     * The creation date is taken from the member named "publication". Both it and the modification
     * date go through ParserUtils.parseDateWithTime, so both must use whatever format that helper
     * expects.
     */
    public static final String CREATION_DATE_KEY = "publication";
    public static final String AUTHOR_KEY = "author";
    public static final String NUMBER_OF_VIEWS_KEY = "views";
    public static final String NUMBER_OF_SIGNS_KEY = "signs";
    public static final String ARE_COMMENTS_ALLOWED_KEY = "commentable";
    public static final String SHOULD_ADS_BE_DISPLAYED_KEY = "ads";
    public static final String HAS_USER_ACCESS_TO_CONTENT = "authorized";
    public static final String RELATED_CONTENTS_KEY = "related";
    public static final String MODIFICATION_DATE_KEY = "modification";
    public static final String IMAGES_KEY = "images";
    public static final String KEYWORDS_KEY = "keywords";
    public static final String DIMENSIONS_KEY = "dimensions";
    public static final String COMMENTS_KEY = "comments";
    /**
     * Both of these are looked up inside the "comments" object, not at the top level, so a
     * top-level "nbItems" or "items" member is ignored.
     */
    public static final String NUMBER_OF_COMMENTS_KEY = "nbItems";
    public static final String COMMENTS_LIST_KEY = "items";
    /**
     * Read as a plain string and handed unchanged to every content constructor; this class never
     * interprets it.
     */
    public static final String ENCODED_DATA_KEY = "gsoc";
    public static final String SHOULD_RELATED_CONTENT_BE_DISPLAYED_KEY = "displayRelated";
    /**
     * Names the nested object that holds preview text, preview image, standfirst, images,
     * remaining reading count and the kind-specific members.
     */
    public static final String DETAILS_KEY = "detail";
    public static final String PREVIEW_TEXT_KEY = "preview";
    public static final String PREVIEW_IMAGE_KEY = "image";
    public static final String ARTICLE_BODY_KEY = "body";
    /**
     * Shares the value "source" with VIDEO_SOURCE_URL_KEY. The two never clash because each call
     * reads it in only one branch: AUDIO for an audio URL, VIDEO for a video URL.
     */
    public static final String AUDIO_URL_KEY = "source";
    public static final String DFP_KEY = "dfp";
    /**
     * The three state values below are compared exactly and case-sensitively by deserializeState.
     * Any other text, such as "queue" in lower case, ends up as WAITING.
     */
    public static final String LIVE_STATE_KEY = "state";
    public static final String LIVE_STATE_WAITING_VALUE = "Queue";
    public static final String LIVE_STATE_ONGOING_VALUE = "Processing";
    public static final String LIVE_STATE_ENDED_VALUE = "Terminated";
    public static final String LIVE_LOCATION_KEY = "location";
    public static final String LIVE_START_DATE_KEY = "start";
    public static final String LIVE_END_DATE_KEY = "end";
    public static final String LIVE_INSTANTS_KEY = "instants";
    /**
     * Same string as TYPE_KEY but read from the detail object. The top-level "type" picks the
     * content kind, while this one, inside a live's detail, picks between a generic live and a
     * match live.
     */
    public static final String LIVE_TYPE_KEY = "type";
    public static final String LIVE_TYPE_GENERIC_VALUE = "Generic";
    /**
     * Sport names compared exactly and case-sensitively by deserializeSportType; a value not
     * listed here, or one spelled with different case, becomes SOCCER.
     */
    public static final String MATCH_LIVE_SPORT_TYPE_SOCCER_VALUE  = "Football";
    public static final String MATCH_LIVE_SPORT_TYPE_RUGBY_VALUE = "Rugby";
    public static final String MATCH_LIVE_SPORT_TYPE_VOLLEYBALl_VALUE = "VolleyBall";
    public static final String MATCH_LIVE_SPORT_TYPE_BASKETBALL_VALUE = "BasketBall";
    public static final String MATCH_LIVE_SPORT_TYPE_HOCKEY_VALUE = "Hockey";
    public static final String MATCH_LIVE_SPORT_TYPE_HANDBALL_VALUE = "Handball";
    public static final String LIVE_LOCAL_TEAM_KEY = "local";
    public static final String LIVE_VISITOR_TEAM_KEY = "visitor";
    public static final String SURVEY_OPTIONS_KEY = "options";
    public static final String SURVEY_IS_OPENED_KEY = "open";
    /**
     * Survey restriction flag read from "protected" in the detail object. It is separate from
     * RESTRICTED_KEY ("paid"), which is read at the top level and passed to every kind as the last
     * constructor argument.
     */
    public static final String SURVEY_IS_RESTRICTED_KEY = "protected";
    public static final String SURVEY_DISPLAY_RESULTS_KEY = "display";
    public static final String VIDEO_SOURCE_URL_KEY = "source";
    public static final String VIDEO_PROVIDER_KEY = "provider";
    public static final String RICH_CONTENT_COMPONENTS_KEY = "components";
    /**
     * Integer read from the detail object, defaulting to 0 when absent, and passed to every kind
     * as the remaining reading count.
     */
    public static final String REMAINING_READING_KEY = "remainingContent";
    public static final String RESTRICTED_KEY = "paid";

    /**
     * Maps a live type string to a sport, defaulting to SOCCER. Only called from the LIVE branch
     * after the string is known to be non-empty and not "Generic", so every non-generic live
     * becomes a MatchLive. For example, "Rugby" gives RUGBY, "Football" and an unlisted "Tennis"
     * both give SOCCER, and "rugby" in lower case also gives SOCCER.
     */
    private MatchLive.SportType deserializeSportType(String stringSportType) {
        // Starting from SOCCER means an unmatched string needs no default case in the switch
        // below.
        MatchLive.SportType sportType = MatchLive.SportType.SOCCER;
        if (!StringUtils.isEmpty(stringSportType)) {
            switch (stringSportType) {
                // Football needs no assignment because the default already is SOCCER; the case
                // only stops it from looking like an unhandled value.
                case MATCH_LIVE_SPORT_TYPE_SOCCER_VALUE:
                    break;
                case MATCH_LIVE_SPORT_TYPE_HANDBALL_VALUE:
                    sportType = MatchLive.SportType.HANDBALL;
                    break;
                case MATCH_LIVE_SPORT_TYPE_VOLLEYBALl_VALUE:
                    sportType = MatchLive.SportType.VOLLEYBALL;
                    break;
                case MATCH_LIVE_SPORT_TYPE_BASKETBALL_VALUE:
                    sportType = MatchLive.SportType.BASKETBALL;
                    break;
                case MATCH_LIVE_SPORT_TYPE_HOCKEY_VALUE:
                    sportType = MatchLive.SportType.HOCKEY;
                    break;
                case MATCH_LIVE_SPORT_TYPE_RUGBY_VALUE:
                    sportType = MatchLive.SportType.RUGBY;
                    break;
            }
        }
        return sportType;
    }

    /**
     * Maps a live state string to an enum, starting at WAITING so that "Queue", an empty value and
     * any unrecognised text all give WAITING. "Processing" gives ONGOING and "Terminated" gives
     * ENDED. Called only from the LIVE branch, which already starts with WAITING when the member
     * is missing.
     */
    private Live.LiveState deserializeState(String stringLiveState) {
        Live.LiveState state = Live.LiveState.WAITING;
        if (!StringUtils.isEmpty(stringLiveState)) {
            switch (stringLiveState) {
                case LIVE_STATE_WAITING_VALUE:
                    // already initialized
                    break;
                case LIVE_STATE_ONGOING_VALUE:
                    state = Live.LiveState.ONGOING;
                    break;
                case LIVE_STATE_ENDED_VALUE:
                    state = Live.LiveState.ENDED;
                    break;
            }
        }

        return state;
    }

    /**
     * Returns null unless the element is a JSON object whose "type" maps to a kind handled by the
     * switch. Every field is optional: a missing or JSON-null member leaves its default. A member
     * of the wrong shape, such as an object where a string or number is expected, makes Gson's
     * getAs accessors throw, and that exception leaves this method uncaught. Nested values such as
     * keywords, comments, images and teams are handed to the context or to ParserUtils, so they
     * use whatever adapters the caller's Gson instance has registered.
     */
    @Override
    public ContentBase deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        ContentBase content = null;
        // Rejects JSON null, arrays and primitives up front, so the getAsJsonObject call below
        // cannot fail on the root element.
        if (json != null && !json.isJsonNull() && json.isJsonObject()) {
            JsonObject jsonObject = json.getAsJsonObject();

            // The kind stays UNKNOWN when "type" is absent or null;
            // ContentParserUtils.getContentType decides what the string maps to.
            ContentType type = ContentType.UNKNOWN;
            if (ParserUtils.checkPresenceAndNotNullValue(jsonObject, TYPE_KEY)) {
                type = ContentParserUtils.getContentType(jsonObject.get(TYPE_KEY).getAsString());
            }

            // An unknown kind skips all parsing, so nothing else in the object is read and the
            // method returns null.
            if (type != ContentType.UNKNOWN) {
                String key = null;
                if (ParserUtils.checkPresenceAndNotNullValue(jsonObject, KEY_KEY)) {
                    key = jsonObject.get(KEY_KEY).getAsString();
                }

                String title = null;
                if (ParserUtils.checkPresenceAndNotNullValue(jsonObject, TITLE_KEY)) {
                    title = jsonObject.get(TITLE_KEY).getAsString();
                }

                String headline = null;
                if (ParserUtils.checkPresenceAndNotNullValue(jsonObject, HEADLINE_KEY)) {
                    headline = jsonObject.get(HEADLINE_KEY).getAsString();
                }

                String url = null;
                if (ParserUtils.checkPresenceAndNotNullValue(jsonObject, URL_KEY)) {
                    url = jsonObject.get(URL_KEY).getAsString();
                }

                String webUrl = null;
                if (ParserUtils.checkPresenceAndNotNullValue(jsonObject, WEB_URL_KEY)) {
                    webUrl = jsonObject.get(WEB_URL_KEY).getAsString();
                }

                String author = null;
                if (ParserUtils.checkPresenceAndNotNullValue(jsonObject, AUTHOR_KEY)) {
                    author = jsonObject.get(AUTHOR_KEY).getAsString();
                }

                String encodedData = null;
                if (ParserUtils.checkPresenceAndNotNullValue(jsonObject, ENCODED_DATA_KEY)) {
                    encodedData = jsonObject.get(ENCODED_DATA_KEY).getAsString();
                }

                // Counts default to 0. getAsInt also accepts a numeric string such as "42", but
                // non-numeric text throws NumberFormatException.
                int numberOfViews = 0;
                if (ParserUtils.checkPresenceAndNotNullValue(jsonObject, NUMBER_OF_VIEWS_KEY)) {
                    numberOfViews = jsonObject.get(NUMBER_OF_VIEWS_KEY).getAsInt();
                }

                int numberOfSigns = 0;
                if (ParserUtils.checkPresenceAndNotNullValue(jsonObject, NUMBER_OF_SIGNS_KEY)) {
                    numberOfSigns = jsonObject.get(NUMBER_OF_SIGNS_KEY).getAsInt();
                }

                // Comment permission and user access both default to false, so a response lacking
                // these members denies them.
                boolean areCommentsAllowed = false;
                if (ParserUtils.checkPresenceAndNotNullValue(jsonObject, ARE_COMMENTS_ALLOWED_KEY)) {
                    areCommentsAllowed = jsonObject.get(ARE_COMMENTS_ALLOWED_KEY).getAsBoolean();
                }

                // Unlike the other flags, ads default to true: they are displayed unless the
                // response sends "ads": false.
                boolean shouldAdsBeDisplayed = true;
                if (ParserUtils.checkPresenceAndNotNullValue(jsonObject, SHOULD_ADS_BE_DISPLAYED_KEY)) {
                    shouldAdsBeDisplayed = jsonObject.get(SHOULD_ADS_BE_DISPLAYED_KEY).getAsBoolean();
                }

                boolean hasUserAccessToContent = false;
                if (ParserUtils.checkPresenceAndNotNullValue(jsonObject, HAS_USER_ACCESS_TO_CONTENT)) {
                    hasUserAccessToContent = jsonObject.get(HAS_USER_ACCESS_TO_CONTENT).getAsBoolean();
                }

                // Dates stay null when absent; otherwise the string is passed to
                // ParserUtils.parseDateWithTime, whose result is used as is.
                Date creationDate = null;
                if (ParserUtils.checkPresenceAndNotNullValue(jsonObject, CREATION_DATE_KEY)) {
                    creationDate = ParserUtils.parseDateWithTime(jsonObject.get(CREATION_DATE_KEY).getAsString());
                }

                Date modificationDate = null;
                if (ParserUtils.checkPresenceAndNotNullValue(jsonObject, MODIFICATION_DATE_KEY)) {
                    modificationDate = ParserUtils.parseDateWithTime(jsonObject.get(MODIFICATION_DATE_KEY).getAsString());
                }

                // Decoded through the Gson context, so the adapter registered for
                // AnalyticsDimensions, or Gson's reflective default, does the work.
                AnalyticsDimensions dimensions = null;
                if (ParserUtils.checkPresenceAndNotNullValue(jsonObject, DIMENSIONS_KEY)) {
                    dimensions = context.deserialize(jsonObject.get(DIMENSIONS_KEY), AnalyticsDimensions.class);
                }

                // The keyword list stays null when the member is absent, which is different from
                // an empty list the response may send.
                List<Keyword> keywords = null;
                if (ParserUtils.checkPresenceAndNotNullValue(jsonObject, KEYWORDS_KEY)) {
                    keywords = ParserUtils.deserializeList(context, jsonObject.get(KEYWORDS_KEY), Keyword.class);
                }

                // The main keyword is always the first in the list. For a list ["a", "b"] it is
                // "a"; for an empty or absent list it is null.
                Keyword mainKeyword = null;
                if ((keywords != null) && (keywords.size() > 0)) {
                    mainKeyword = keywords.get(0);
                }

                // The count and the list are read independently, so numberOfComments reports
                // "nbItems" as sent and need not equal the size of the list. For example, nbItems
                // 120 with a list of 10 gives a count of 120.
                int numberOfComments = 0;
                List<Comment> comments = null;
                // The isJsonObject check means a "comments" member sent as an array or a string is
                // ignored, leaving the count at 0 and the list null, instead of failing in
                // getAsJsonObject.
                if (ParserUtils.checkPresenceAndNotNullValue(jsonObject, COMMENTS_KEY) && jsonObject.get(COMMENTS_KEY).isJsonObject()) {
                    JsonObject commentsElement = jsonObject.getAsJsonObject(COMMENTS_KEY);

                    if (ParserUtils.checkPresenceAndNotNullValue(commentsElement, NUMBER_OF_COMMENTS_KEY)) {
                        numberOfComments = commentsElement.get(NUMBER_OF_COMMENTS_KEY).getAsInt();
                    }

                    if (ParserUtils.checkPresenceAndNotNullValue(commentsElement, COMMENTS_LIST_KEY)) {
                        comments = ParserUtils.deserializeList(context, commentsElement.get(COMMENTS_LIST_KEY), Comment.class);
                    }
                }

                // Like ads, related content defaults to shown unless the response sends false for
                // "displayRelated".
                boolean shouldRelatedContentBeDisplayed = true;
                if (ParserUtils.checkPresenceAndNotNullValue(jsonObject, SHOULD_RELATED_CONTENT_BE_DISPLAYED_KEY)) {
                    shouldRelatedContentBeDisplayed = jsonObject.get(SHOULD_RELATED_CONTENT_BE_DISPLAYED_KEY).getAsBoolean();
                }

                // Related items are decoded as ContentLight through ParserUtils.deserializeList
                // with this same context.
                List<ContentLight> relatedContentList = null;
                if (ParserUtils.checkPresenceAndNotNullValue(jsonObject, RELATED_CONTENTS_KEY)) {
                    relatedContentList = ParserUtils.deserializeList(context, jsonObject.get(RELATED_CONTENTS_KEY), ContentLight.class);
                }

                // getAsJsonObject casts the member, so a "detail" sent as a string or array throws
                // ClassCastException instead of being skipped. When the member is absent or null,
                // detailsElement stays null.
                JsonObject detailsElement = null;
                if (ParserUtils.checkPresenceAndNotNullValue(jsonObject, DETAILS_KEY)) {
                    detailsElement = jsonObject.getAsJsonObject(DETAILS_KEY);
                }

                // The values from here to remainingContent come from the detail object and are
                // shared by every kind; each keeps its default when its member is missing.
                String previewText = null;
                if (ParserUtils.checkPresenceAndNotNullValue(detailsElement, PREVIEW_TEXT_KEY)) {
                    previewText = detailsElement.get(PREVIEW_TEXT_KEY).getAsString();
                }

                Image previewImage = null;
                if (ParserUtils.checkPresenceAndNotNullValue(detailsElement, PREVIEW_IMAGE_KEY)) {
                    previewImage = ParserUtils.deserializeObject(context, detailsElement.get(PREVIEW_IMAGE_KEY), Image.class);
                }

                String standFirst = null;
                if (ParserUtils.checkPresenceAndNotNullValue(detailsElement, STAND_FIRST_KEY)) {
                    standFirst = detailsElement.get(STAND_FIRST_KEY).getAsString();
                }

                List<Image> images = null;
                if (ParserUtils.checkPresenceAndNotNullValue(detailsElement, IMAGES_KEY)) {
                    // The image list used by every kind, including galleries, comes from the
                    // detail object's "images" member, not from the top level.
                    images = ParserUtils.deserializeList(context, detailsElement.get(IMAGES_KEY), Image.class);
                }

                int numberRemainingReading = 0;
                if (ParserUtils.checkPresenceAndNotNullValue(detailsElement, REMAINING_READING_KEY)) {
                    numberRemainingReading = detailsElement.get(REMAINING_READING_KEY).getAsInt();
                }

                // Ad targeting is read from the top-level "dfp" member through the context and
                // stays null when absent.
                DfpTargeting dfpTargeting = null;
                if (ParserUtils.checkPresenceAndNotNullValue(jsonObject, DFP_KEY)) {
                    dfpTargeting = context.deserialize(jsonObject.get(DFP_KEY), DfpTargeting.class);
                }

                // Paid access defaults to false; this top-level flag is separate from
                // hasUserAccessToContent read from "authorized".
                boolean restricted = false;
                if (ParserUtils.checkPresenceAndNotNullValue(jsonObject, RESTRICTED_KEY)) {
                    restricted = jsonObject.get(RESTRICTED_KEY).getAsBoolean();
                }

                // No default branch: a kind that getContentType can return but that has no case
                // here leaves content null, the same result as an unknown type.
                switch (type) {
                    case ARTICLE:
                        String articleBody = null;
                        if (ParserUtils.checkPresenceAndNotNullValue(detailsElement, ARTICLE_BODY_KEY)) {
                            articleBody = detailsElement.get(ARTICLE_BODY_KEY).getAsString();
                        }

                        // Every constructor takes its arguments by position, and several
                        // neighbours share a type, such as views, comments and signs (all int), or
                        // the string fields. Swapping two of them still compiles and silently
                        // mixes up values, so the order must match each constructor exactly.
                        content = new Article(
                                key,
                                title,
                                headline,
                                url,
                                webUrl,
                                author,
                                encodedData,
                                numberOfViews,
                                numberOfComments,
                                numberOfSigns,
                                areCommentsAllowed,
                                shouldAdsBeDisplayed,
                                hasUserAccessToContent,
                                creationDate,
                                modificationDate,
                                mainKeyword,
                                dimensions,
                                keywords,
                                comments,
                                relatedContentList,
                                standFirst,
                                images,
                                previewText,
                                previewImage,
                                articleBody,
                                dfpTargeting,
                                shouldRelatedContentBeDisplayed,
                                numberRemainingReading,
                                restricted);
                        break;
                    // Audio reads its playback URL from the detail object's "source" member.
                    case AUDIO:
                        String audioUrl = null;
                        if (ParserUtils.checkPresenceAndNotNullValue(detailsElement, AUDIO_URL_KEY)) {
                            audioUrl = detailsElement.get(AUDIO_URL_KEY).getAsString();
                        }

                        content = new Audio(
                                key,
                                title,
                                headline,
                                url,
                                webUrl,
                                author,
                                encodedData,
                                numberOfViews,
                                numberOfComments,
                                numberOfSigns,
                                areCommentsAllowed,
                                shouldAdsBeDisplayed,
                                hasUserAccessToContent,
                                creationDate,
                                modificationDate,
                                mainKeyword,
                                dimensions,
                                keywords,
                                comments,
                                relatedContentList,
                                standFirst,
                                images,
                                previewText,
                                previewImage,
                                audioUrl,
                                dfpTargeting,
                                shouldRelatedContentBeDisplayed,
                                numberRemainingReading,
                                restricted);

                        break;
                    // Galleries add no fields of their own; their pictures arrive through the
                    // shared images list read from the detail object.
                    case GALLERY:
                        content = new Gallery(
                                key,
                                title,
                                headline,
                                url,
                                webUrl,
                                author,
                                encodedData,
                                numberOfViews,
                                numberOfComments,
                                numberOfSigns,
                                areCommentsAllowed,
                                shouldAdsBeDisplayed,
                                hasUserAccessToContent,
                                creationDate,
                                modificationDate,
                                mainKeyword,
                                dimensions,
                                keywords,
                                comments,
                                relatedContentList,
                                standFirst,
                                images,
                                previewText,
                                previewImage,
                                dfpTargeting,
                                shouldRelatedContentBeDisplayed,
                                numberRemainingReading,
                                restricted);

                        break;
                    // These defaults are used for a plain Live or a MatchLive when the detail
                    // object or a member is missing: state WAITING, and everything else null.
                    case LIVE:
                        Live.LiveState state = Live.LiveState.WAITING;
                        String location = null;
                        Date startDate = null;
                        Date endDate = null;
                        List<LiveInstant> instants = null;
                        // This explicit check guards the live-specific reads; without a detail
                        // object the code goes straight to building a plain Live with the defaults
                        // above.
                        if (detailsElement != null) {

                            if (ParserUtils.checkPresenceAndNotNullValue(detailsElement, LIVE_STATE_KEY)) {
                                state = deserializeState(detailsElement.get(LIVE_STATE_KEY).getAsString());
                            }

                            if (ParserUtils.checkPresenceAndNotNullValue(detailsElement, LIVE_LOCATION_KEY)) {
                                location = detailsElement.get(LIVE_LOCATION_KEY).getAsString();
                            }

                            if (ParserUtils.checkPresenceAndNotNullValue(detailsElement, LIVE_START_DATE_KEY)) {
                                startDate = ParserUtils.parseDateWithTime(detailsElement.get(LIVE_START_DATE_KEY).getAsString());
                            }

                            if (ParserUtils.checkPresenceAndNotNullValue(detailsElement, LIVE_END_DATE_KEY)) {
                                endDate = ParserUtils.parseDateWithTime(detailsElement.get(LIVE_END_DATE_KEY).getAsString());
                            }

                            // Instants are decoded as LiveInstant through the same context, so
                            // their format depends on the adapters registered for that type.
                            if (ParserUtils.checkPresenceAndNotNullValue(detailsElement, LIVE_INSTANTS_KEY)) {
                                instants = ParserUtils.deserializeList(context, detailsElement.get(LIVE_INSTANTS_KEY), LiveInstant.class);
                            }

                            String liveType = null;
                            if (ParserUtils.checkPresenceAndNotNullValue(detailsElement, LIVE_TYPE_KEY)) {
                                liveType = detailsElement.get(LIVE_TYPE_KEY).getAsString();
                            }

                            // Decides between a match and a generic live. "Generic", an empty
                            // value or a missing member falls through to a plain Live. Any other
                            // string, such as "Hockey" or an unlisted "Tennis", builds a
                            // MatchLive, with the unlisted name mapped to SOCCER.
                            if (!StringUtils.isEmpty(liveType) && !liveType.equals(LIVE_TYPE_GENERIC_VALUE)) {
                                MatchLive.SportType sportType = deserializeSportType(liveType);

                                // Teams stay null when absent, so a MatchLive can be built with
                                // one or both teams missing.
                                Team localTeam = null;
                                if (ParserUtils.checkPresenceAndNotNullValue(detailsElement, LIVE_LOCAL_TEAM_KEY)) {
                                    localTeam = ParserUtils.deserializeObject(context, detailsElement.get(LIVE_LOCAL_TEAM_KEY), Team.class);
                                }

                                Team visitorTeam = null;
                                if (ParserUtils.checkPresenceAndNotNullValue(detailsElement, LIVE_VISITOR_TEAM_KEY)) {
                                    visitorTeam = ParserUtils.deserializeObject(context, detailsElement.get(LIVE_VISITOR_TEAM_KEY), Team.class);
                                }

                                content = new MatchLive(
                                        key,
                                        title,
                                        headline,
                                        url,
                                        webUrl,
                                        author,
                                        encodedData,
                                        numberOfViews,
                                        numberOfComments,
                                        numberOfSigns,
                                        areCommentsAllowed,
                                        shouldAdsBeDisplayed,
                                        hasUserAccessToContent,
                                        creationDate,
                                        modificationDate,
                                        mainKeyword,
                                        dimensions,
                                        keywords,
                                        comments,
                                        relatedContentList,
                                        standFirst,
                                        images,
                                        previewText,
                                        previewImage,
                                        state,
                                        location,
                                        startDate,
                                        endDate,
                                        instants,
                                        localTeam,
                                        visitorTeam,
                                        sportType,
                                        dfpTargeting,
                                        shouldRelatedContentBeDisplayed,
                                        numberRemainingReading,
                                        restricted);
                                // This break leaves the whole switch, not just the if block.
                                // Without it, control would fall through to the plain Live
                                // construction below, and content would be replaced by a Live with
                                // no teams or sport.
                                break;
                            }
                        }

                        // Not a match live or generic type
                        content = new Live(
                                key,
                                title,
                                headline,
                                url,
                                webUrl,
                                author,
                                encodedData,
                                numberOfViews,
                                numberOfComments,
                                numberOfSigns,
                                areCommentsAllowed,
                                shouldAdsBeDisplayed,
                                hasUserAccessToContent,
                                creationDate,
                                modificationDate,
                                mainKeyword,
                                dimensions,
                                keywords,
                                comments,
                                relatedContentList,
                                standFirst,
                                images,
                                previewText,
                                previewImage,
                                state,
                                location,
                                startDate,
                                endDate,
                                instants,
                                dfpTargeting,
                                shouldRelatedContentBeDisplayed,
                                numberRemainingReading,
                                restricted);
                        // Reached only for a generic or untyped live, or when there is no detail
                        // object; content then holds a plain Live.
                        break;
                    // Rich content reads its component list from the detail object, decoded as
                    // BaseComponent through ParserUtils.deserializeList, and the list stays null
                    // when absent.
                    case RICH_CONTENT:
                        List<BaseComponent> components = null;
                        if (ParserUtils.checkPresenceAndNotNullValue(detailsElement, RICH_CONTENT_COMPONENTS_KEY)) {
                            components = ParserUtils.deserializeList(context, detailsElement.get(RICH_CONTENT_COMPONENTS_KEY), BaseComponent.class);
                        }

                        content = new RichContent(
                                key,
                                title,
                                headline,
                                url,
                                webUrl,
                                author,
                                encodedData,
                                numberOfViews,
                                numberOfComments,
                                numberOfSigns,
                                areCommentsAllowed,
                                shouldAdsBeDisplayed,
                                hasUserAccessToContent,
                                creationDate,
                                modificationDate,
                                mainKeyword,
                                dimensions,
                                keywords,
                                comments,
                                relatedContentList,
                                standFirst,
                                images,
                                previewText,
                                previewImage,
                                components,
                                dfpTargeting,
                                shouldRelatedContentBeDisplayed,
                                numberRemainingReading,
                                restricted);

                        break;
                    // All three survey flags default to false and the options stay null, so a
                    // survey without a detail object is closed, unrestricted and hides its
                    // results.
                    case SURVEY:
                        List<SurveyOption> options = null;
                        boolean isOpen = false;
                        boolean isRestricted = false;
                        boolean displayResults = false;
                        if (detailsElement != null) {

                            if (ParserUtils.checkPresenceAndNotNullValue(detailsElement, SURVEY_IS_OPENED_KEY)) {
                                isOpen = detailsElement.get(SURVEY_IS_OPENED_KEY).getAsBoolean();
                            }
                            if (ParserUtils.checkPresenceAndNotNullValue(detailsElement, SURVEY_IS_RESTRICTED_KEY)) {
                                isRestricted = detailsElement.get(SURVEY_IS_RESTRICTED_KEY).getAsBoolean();
                            }
                            if (ParserUtils.checkPresenceAndNotNullValue(detailsElement, SURVEY_DISPLAY_RESULTS_KEY)) {
                                displayResults = detailsElement.get(SURVEY_DISPLAY_RESULTS_KEY).getAsBoolean();
                            }
                            if (ParserUtils.checkPresenceAndNotNullValue(detailsElement, SURVEY_OPTIONS_KEY)) {
                                options = ParserUtils.deserializeList(context, detailsElement.get(SURVEY_OPTIONS_KEY), SurveyOption.class);
                            }
                        }

                        content = new Survey(
                                key,
                                title,
                                headline,
                                url,
                                webUrl,
                                author,
                                encodedData,
                                numberOfViews,
                                numberOfComments,
                                numberOfSigns,
                                areCommentsAllowed,
                                shouldAdsBeDisplayed,
                                hasUserAccessToContent,
                                creationDate,
                                modificationDate,
                                mainKeyword,
                                dimensions,
                                keywords,
                                comments,
                                relatedContentList,
                                standFirst,
                                images,
                                previewText,
                                previewImage,
                                isOpen,
                                isRestricted,
                                displayResults,
                                options,
                                dfpTargeting,
                                shouldRelatedContentBeDisplayed,
                                numberRemainingReading,
                                restricted);
                        break;
                    // Video reads its provider and its "source" URL from the detail object; both
                    // stay null without one. The constructor takes the provider before the URL,
                    // the reverse of the order they are read here.
                    case VIDEO:
                        String videoUrl = null;
                        String provider = null;
                        if (detailsElement != null) {
                            if (ParserUtils.checkPresenceAndNotNullValue(detailsElement, VIDEO_PROVIDER_KEY)) {
                                provider = detailsElement.get(VIDEO_PROVIDER_KEY).getAsString();
                            }
                            if (ParserUtils.checkPresenceAndNotNullValue(detailsElement, VIDEO_SOURCE_URL_KEY)) {
                                videoUrl = detailsElement.get(VIDEO_SOURCE_URL_KEY).getAsString();
                            }
                        }

                        content = new Video(
                                key,
                                title,
                                headline,
                                url,
                                webUrl,
                                author,
                                encodedData,
                                numberOfViews,
                                numberOfComments,
                                numberOfSigns,
                                areCommentsAllowed,
                                shouldAdsBeDisplayed,
                                hasUserAccessToContent,
                                creationDate,
                                modificationDate,
                                mainKeyword,
                                dimensions,
                                keywords,
                                comments,
                                relatedContentList,
                                standFirst,
                                images,
                                previewText,
                                previewImage,
                                provider,
                                videoUrl,
                                dfpTargeting,
                                shouldRelatedContentBeDisplayed,
                                numberRemainingReading,
                                restricted);
                        break;
                }
            }
        }

        // Null for a non-object input, a missing or unknown type, or a kind without a case in the
        // switch; otherwise the object built by the matching branch.
        return content;
    }

}
