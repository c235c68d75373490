/*
 * Central registry of preference storage keys and lazily built Gson instances, one per kind of
 * stored data, which the storage classes use to turn their values into JSON strings and back. Each
 * getter creates its Gson on first call, keeps it in the matching static field and returns that
 * same instance afterwards. Gsons for polymorphic models (content, menus, page templates,
 * downloaded products) add RuntimeTypeAdapterFactory subtype labels so a stored value can be read
 * back as its concrete class; others add a custom serializer for one type or are plain Gson. The
 * nested KeywordBlockLayoutAdapter and DateAdapter are used by the page template and downloaded
 * product Gsons.
 */
package com.e_i.presse.storage.preferences;

import com.e_i.presse.businessmodel.ConnectionType;
import com.e_i.presse.businessmodel.editorial.content.Article;
import com.e_i.presse.businessmodel.editorial.content.Audio;
import com.e_i.presse.businessmodel.editorial.content.ContentBase;
import com.e_i.presse.businessmodel.editorial.content.Gallery;
import com.e_i.presse.businessmodel.editorial.content.Live;
import com.e_i.presse.businessmodel.editorial.content.MatchLive;
import com.e_i.presse.businessmodel.editorial.content.ReadLaterState;
import com.e_i.presse.businessmodel.editorial.content.RichContent;
import com.e_i.presse.businessmodel.editorial.content.Survey;
import com.e_i.presse.businessmodel.editorial.content.Video;
import com.e_i.presse.businessmodel.editorial.content.richcontent.BaseComponent;
import com.e_i.presse.businessmodel.editorial.content.richcontent.NativeHtmlComponent;
import com.e_i.presse.businessmodel.editorial.content.richcontent.NativeImagesComponent;
import com.e_i.presse.businessmodel.editorial.content.richcontent.NativeVideoComponent;
import com.e_i.presse.businessmodel.editorial.history.HistorySettings;
import com.e_i.presse.businessmodel.editorial.layout.BlockLayoutBase;
import com.e_i.presse.businessmodel.editorial.layout.BlockType;
import com.e_i.presse.businessmodel.editorial.layout.FrontPageLayout;
import com.e_i.presse.businessmodel.editorial.layout.KeywordBlockLayout;
import com.e_i.presse.businessmodel.editorial.layout.ScreenLayout;
import com.e_i.presse.businessmodel.menu.MenuBase;
import com.e_i.presse.businessmodel.menu.MenuExternal;
import com.e_i.presse.businessmodel.menu.MenuFolder;
import com.e_i.presse.businessmodel.menu.MenuLastContent;
import com.e_i.presse.businessmodel.menu.MenuListByBlock;
import com.e_i.presse.businessmodel.menu.MenuListContent;
import com.e_i.presse.businessmodel.menu.MenuLocationList;
import com.e_i.presse.businessmodel.menu.MenuSubscription;
import com.e_i.presse.businessmodel.newspaper.DownloadedBookPdfProduct;
import com.e_i.presse.businessmodel.newspaper.DownloadedEvdarixProduct;
import com.e_i.presse.businessmodel.newspaper.DownloadedPagePdfProduct;
import com.e_i.presse.businessmodel.newspaper.DownloadedPdfProduct;
import com.e_i.presse.businessmodel.newspaper.DownloadedProductBase;
import com.e_i.presse.core.utils.RuntimeTypeAdapterFactory;
import com.e_i.presse.core.utils.StringUtils;
import com.e_i.presse.core.webservice.ParserUtils;
import com.ei.EIApplication;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class StorageUtils {
    /**
     * Keys the storage classes return from getStorageKey; for example TemplateStorage uses
     * TEMPLATE_STORAGE_KEY and UserActionsStorage uses USER_INTERACTION_STORAGE_KEY. Several
     * constant names differ from their string values (DOWNLOADED_PRODUCTS_STORAGE_KEY is
     * "editions"), so search by value when looking for a stored entry.
     */
    public final static String ANONYMOUS_ACCOUNT_STORAGE_KEY         = "anonymous_account";
    public final static String APPLICATION_VERSION_STORAGE_KEY        = "application_version";
    public final static String AUTHORISATION_STORAGE_KEY             = "user_authorisation";
    public final static String CONNECTION_TYPE_STORAGE_KEY           = "connection_type";
    public final static String CONTENT_STORAGE_KEY                   = "content";
    public final static String DOWNLOADED_PRODUCTS_STORAGE_KEY       = "editions";
    public final static String FAVORITE_EDITION_STORAGE_KEY          = "edition_favorite";
    public final static String ELECTION_PROMOTION_STORAGE_KEY        = "election_promotion";
    public final static String ELECTION_SUBSCRIPTION_STORAGE_KEY     = "election_subscription";
    public final static String HISTORY_SETTINGS_STORAGE_KEY          = "history_settings";
    public final static String IN_APP_PRODUCT_INFORMATION_STORAGE_KEY   = "product_information";
    public final static String FRONT_PAGES_STORAGE_KEY               = "front_pages";
    public final static String MOST_VIEWED_CONTENTS_STORAGE_KEY      = "most_viewed_contents";
    public final static String NAVIGATION_HISTORY_STORAGE_KEY        = "navigation_history";
    public final static String NOTIFICATION_MODELS_STORAGE_KEY       = "notification_models";
    public final static String PURCHASE_ORDER_STORAGE_KEY            = "purchase_order";
    public final static String QUALIFICATION_MODE_KEY                = "qualification_mode";
    public final static String RATE_CAMPAIGN_STORAGE_KEY             = "rate_campaign";
    public final static String READ_LATER_STORAGE_KEY                = "read_later";
    public final static String RGPD_OPT_OUT_KEY                      = "opt_out";
    public final static String SELECTED_FRONT_PAGE_STORAGE_KEY       = "selected_front_page";
    public final static String TEMPLATE_STORAGE_KEY                  = "content_template";
    public final static String TIMELINE_STORAGE_KEY                  = "timeline";
    public final static String USER_CAPABILITIES_STORAGE_KEY         = "user_capabilities";
    public final static String USER_CUSTOM_PAGE_STORAGE_KEY          = "user_custom_page";
    public final static String USER_CUSTOM_PAGE_UPDATE_DATE_STORAGE_KEY = "user_custom_page_update_date";
    public final static String USER_EMAIL_STORAGE_KEY                = "user_email";
    public final static String USER_INTERACTION_STORAGE_KEY          = "user_interaction";
    public final static String USER_PASSWORD_STORAGE_KEY             = "user_password";
    public final static String USER_ZOOM_LEVEL_STORAGE_KEY           = "user_zoom";
    public final static String ELECTION_CONFIGURATION_KEY            = "election_configuration";

    /**
     * Cache fields for the getters below; each starts null and is filled only when its getter is
     * first called. They are public, so code that reads a field directly instead of calling the
     * getter sees null until then.
     */
    public static Gson myNewsUpdateDateGson = null;
    public static Gson contentGson = null;
    public static Gson contentLightGson = null;
    public static Gson downloadedProductGson = null;
    public static Gson favoriteEditionGson = null;
    public static Gson templateGson = null;
    public static Gson menuGson = null;
    public static Gson notificationModelGson = null;
    public static Gson pageTemplateGson = null;
    public static Gson connectionTypeGson = null;
    public static Gson readLaterContentGson = null;
    public static Gson timelineGson = null;
    public static Gson historySettingsGson = null;
    public static Gson rateCampaignGson = null;
    public static Gson rgpdOptOutGson = null;
    public static Gson userAuthorisationGson = null;
    public static Gson userCapabilitiesGson = null;
    public static Gson purchaseOrderGson = null;
    public static Gson inAppProductInformationGson = null;
    public static Gson navigationHistoryGson = null;
    public static Gson electionSubscriptionGson = null;
    public static Gson electionConfigurationGson = null;
    public static Gson qualificationModeGson = null;
    public static Gson userInteractionGson = null;
    public static Gson anonymousAccountGson = null;

    //-----------------------
    //  Methods
    //-----------------------
    public static Gson getMyNewsUpdateDateGson() {
        // First call builds the Gson, later calls return the cached one; every getter in this
        // class follows this pattern. The plain-Gson getters apply only Gson's reflective field
        // mapping, each with its own separate instance.
        if ( myNewsUpdateDateGson == null ){
            myNewsUpdateDateGson = new Gson();
        }

        return myNewsUpdateDateGson;
    }

    public static Gson getContentGson(){
        if ( contentGson == null ){
            // Maps each concrete ContentBase class to a label, the decimal text of a long, so
            // stored content can be read back as the right subclass. Labels must stay unique
            // within one factory and unchanged, otherwise JSON written earlier no longer maps to
            // its class.
            RuntimeTypeAdapterFactory<ContentBase> runtimeTypeAdapterFactory = RuntimeTypeAdapterFactory
                    .of(ContentBase.class)
                    .registerSubtype(Article.class, Long.toString(-9160098402131649640L))
                    .registerSubtype(Audio.class, Long.toString(-2271297834479192565L))
                    .registerSubtype(Gallery.class, Long.toString(7952476549088609123L))
                    .registerSubtype(Live.class, Long.toString(-488696955919572951L))
                    .registerSubtype(MatchLive.class, Long.toString(6764905969912227479L))
                    .registerSubtype(RichContent.class, Long.toString(-6793112099738638705L))
                    .registerSubtype(Survey.class, Long.toString(5330062970530422685L))
                    .registerSubtype(Video.class, Long.toString(-7858450054441376160L));

            // Same labelling scheme for rich content components; BaseComponent itself is
            // registered too, so plain base instances also carry a label and read back as
            // BaseComponent.
            RuntimeTypeAdapterFactory<BaseComponent> runtimeTypeAdapterFactoryComponent = RuntimeTypeAdapterFactory
                    .of(BaseComponent.class)
                    .registerSubtype(BaseComponent.class, Long.toString(-3807004436552667058L))
                    .registerSubtype(NativeImagesComponent.class, Long.toString(-8011609146619643426L))
                    .registerSubtype(NativeVideoComponent.class, Long.toString(6012601160494534111L))
                    .registerSubtype(NativeHtmlComponent.class, Long.toString(7954390214205570233L));

            // Both factories sit on one Gson, so a document holding ContentBase and BaseComponent
            // values is resolved at both levels in a single fromJson call.
            contentGson = new GsonBuilder().registerTypeAdapterFactory(runtimeTypeAdapterFactory).registerTypeAdapterFactory(runtimeTypeAdapterFactoryComponent).create();
        }

        return contentGson;
    }

    public static Gson getContentLightGson(){
        if ( contentLightGson == null ){
            // No subtype factories: this Gson writes no type labels and reads every value as its
            // declared class, so it cannot pick a ContentBase subclass from stored JSON the way
            // getContentGson does.
            contentLightGson = new Gson();
        }

        return contentLightGson;
    }

    public static Gson getFavoriteEditionGson(){
        if ( favoriteEditionGson == null ){
            favoriteEditionGson = new Gson();
        }

        return favoriteEditionGson;
    }

    public static Gson getTemplateGson(){
        if ( templateGson == null ){
            templateGson = new Gson();
        }

        return templateGson;
    }

    public static Gson getMenuGson(){
        if ( menuGson == null ){
            // Labels for the seven concrete menu classes; MenuBase itself has no label of its own.
            RuntimeTypeAdapterFactory<MenuBase> runtimeTypeAdapterFactory = RuntimeTypeAdapterFactory
                    .of(MenuBase.class)
                    .registerSubtype(MenuFolder.class, Long.toString(-3992788320487167707L))
                    .registerSubtype(MenuLastContent.class, Long.toString(6588884876324762003L))
                    .registerSubtype(MenuListContent.class, Long.toString(-6970546628142666303L))
                    .registerSubtype(MenuLocationList.class, Long.toString(5849053230719046330L))
                    .registerSubtype(MenuSubscription.class, Long.toString(549073646900835159L))
                    .registerSubtype(MenuExternal.class,Long.toString(6551575312804833199L))
                    .registerSubtype(MenuListByBlock.class, Long.toString(-7866353629706066704L));

            // KeywordBlockLayout is the only BlockLayoutBase subtype given a label; the same
            // number is used in getPageTemplateGson and is written as the type by
            // KeywordBlockLayoutAdapter.
            RuntimeTypeAdapterFactory<BlockLayoutBase> blockLayoutBaseRuntimeTypeAdapterFactory =
                RuntimeTypeAdapterFactory
                        .of(BlockLayoutBase.class)
                        .registerSubtype(KeywordBlockLayout.class, Long.toString(-563512417107309855L));


            // Unlike the page template Gson, this one has no KeywordBlockLayoutAdapter, so a value
            // declared exactly as KeywordBlockLayout is mapped here by Gson's reflective field
            // handling.
            menuGson = new GsonBuilder().registerTypeAdapterFactory(runtimeTypeAdapterFactory)
                    .registerTypeAdapterFactory(blockLayoutBaseRuntimeTypeAdapterFactory)
                    .create();
        }

        return menuGson;
    }

    public static Gson getNotificationModelGson(){
        if ( notificationModelGson == null ){
            notificationModelGson = new Gson();
        }

        return notificationModelGson;
    }

    public static Gson getPageTemplateGson(){
        if ( pageTemplateGson == null ){
            // ScreenLayout is registered as its own subtype next to FrontPageLayout, so both a
            // plain screen layout and a front page layout keep their class when read back.
            RuntimeTypeAdapterFactory<ScreenLayout> runtimeTypeAdapterFactory = RuntimeTypeAdapterFactory
                    .of(ScreenLayout.class).registerSubtype(ScreenLayout.class, Long.toString(-5791291676507969170L))
                    .registerSubtype(FrontPageLayout.class, Long.toString(-3793136752511072223L));

            RuntimeTypeAdapterFactory<BlockLayoutBase> blockLayoutBaseRuntimeTypeAdapterFactory =
                    RuntimeTypeAdapterFactory
                            .of(BlockLayoutBase.class)
                            .registerSubtype(KeywordBlockLayout.class, Long.toString(-563512417107309855L));

            // registerTypeAdapter binds the keyword adapter to exactly KeywordBlockLayout, and it
            // is registered before the factories; values declared with that class are therefore
            // written as the flat object built in KeywordBlockLayoutAdapter.serialize, while
            // values declared as BlockLayoutBase are not matched by it.
            pageTemplateGson = new GsonBuilder().registerTypeAdapter(KeywordBlockLayout.class, new KeywordBlockLayoutAdapter())
                    .registerTypeAdapterFactory(runtimeTypeAdapterFactory)
                    .registerTypeAdapterFactory(blockLayoutBaseRuntimeTypeAdapterFactory)
                    .create();
        }

        return pageTemplateGson;
    }

    public static Gson getConnectionTypeGson(){
        if ( connectionTypeGson == null ){
            // Only ConnectionType gets custom handling, whatever ConnectionTypeSerializer
            // produces; other types use Gson defaults.
            connectionTypeGson = new GsonBuilder().registerTypeAdapter(ConnectionType.class, new ConnectionTypeSerializer()).create();
        }

        return connectionTypeGson;
    }

    public static Gson getUserCapabilitiesGson(){
        if ( userCapabilitiesGson == null ){
            userCapabilitiesGson = new Gson();
        }

        return userCapabilitiesGson;
    }

    public static Gson getTimelineGson(){
        if ( timelineGson == null ){
            // Plain Gson, so the Date stored by TimelineStorage uses Gson's default date handling
            // rather than DateAdapter's UTC text format.
            timelineGson = new Gson();
        }

        return timelineGson;
    }

    public static Gson getDownloadedProductGson(){
        if ( downloadedProductGson == null ){
            // Labels for the four downloaded product classes; DownloadedProductBase itself has
            // none.
            RuntimeTypeAdapterFactory<DownloadedProductBase> runtimeTypeAdapterFactory = RuntimeTypeAdapterFactory
                    .of(DownloadedProductBase.class)
                    .registerSubtype(DownloadedEvdarixProduct.class, Long.toString(-4354362933583346236L))
                    .registerSubtype(DownloadedPdfProduct.class, Long.toString(-5799063335526897095L))
                    .registerSubtype(DownloadedBookPdfProduct.class, Long.toString(-3613998633978352693L))
                    .registerSubtype(DownloadedPagePdfProduct.class, Long.toString(7839433556847923716L));

            // Date fields of downloaded products go through DateAdapter's fixed UTC text format
            // instead of Gson's default date format.
            downloadedProductGson = new GsonBuilder()
                    .registerTypeAdapterFactory(runtimeTypeAdapterFactory)
                    .registerTypeAdapter(Date.class, new DateAdapter())
                    .create();
        }

        return downloadedProductGson;
    }

    public static Gson getReadLaterContentGson(){
        if ( readLaterContentGson == null ){
            // ReadLaterState values go through ReadLaterSateSerializer; everything else uses Gson
            // defaults.
            readLaterContentGson = new GsonBuilder().registerTypeAdapter(ReadLaterState.class, new ReadLaterSateSerializer()).create();
        }

        return readLaterContentGson;
    }

    public static Gson getHistorySettingsGson(){
        if ( historySettingsGson == null ){
            // Only the nested HistorySettings.Duration type gets a custom serializer.
            historySettingsGson = new GsonBuilder().registerTypeAdapter(HistorySettings.Duration.class, new HistorySettingsSerializer()).create();
        }

        return historySettingsGson;
    }

    public static Gson getRateCampaignGson(){
        if ( rateCampaignGson == null ){
            rateCampaignGson = new Gson();
        }

        return rateCampaignGson;
    }

    public static Gson getRgpdOptOutGson(){
        if ( rgpdOptOutGson == null ){
            rgpdOptOutGson = new Gson();
        }

        return rgpdOptOutGson;
    }

    public static Gson getUserAuthorisationGson(){
        if ( userAuthorisationGson == null ){
            userAuthorisationGson = new Gson();
        }

        return userAuthorisationGson;
    }

    public static Gson getPurchaseOrderGson(){
        if ( purchaseOrderGson == null ){
            purchaseOrderGson = new Gson();
        }

        return purchaseOrderGson;
    }

    public static Gson getInAppProductInformationGson(){
        if ( inAppProductInformationGson == null ){
            inAppProductInformationGson = new Gson();
        }

        return inAppProductInformationGson;
    }

    public static Gson getNavigationHistoryGson(){
        if ( navigationHistoryGson == null ){
            navigationHistoryGson = new Gson();
        }

        return navigationHistoryGson;
    }

    public static Gson getElectionSubscriptionGson(){
        if ( electionSubscriptionGson == null ){
            electionSubscriptionGson = new Gson();
        }

        return electionSubscriptionGson;
    }

    public static Gson getElectionConfigurationGson(){
        if ( electionConfigurationGson == null ){
            electionConfigurationGson = new Gson();
        }

        return electionConfigurationGson;
    }

    public static Gson getQualificationModeGson(){
        if ( qualificationModeGson == null ){
            qualificationModeGson = new Gson();
        }

        return qualificationModeGson;
    }

    public static Gson getUserInteractionGson(){
        if ( userInteractionGson == null ){
            userInteractionGson = new Gson();
        }

        return userInteractionGson;
    }

    public static Gson getAnonymousAccountGson(){
        if ( anonymousAccountGson == null ){
            anonymousAccountGson = new Gson();
        }

        return anonymousAccountGson;
    }

    //------------
    //	Helpers
    //------------
    public static class KeywordBlockLayoutAdapter implements JsonSerializer<KeywordBlockLayout>, JsonDeserializer<KeywordBlockLayout> {
        /**
         * JSON keys of the stored object; TYPE_KEY is written by serialize but never read by
         * deserialize.
         */
        public static final String TYPE_KEY = "type";
        public static final String TITLE_KEY = "title";
        public static final String RELATIVE_URL_KEY = "relativeUrl";
        public static final String ITEM_NUMBER_KEY = "numberOfItems";
        public static final String MODEL_KEY = "blockType";

        /**
         * Private, so only the enclosing StorageUtils creates instances, as getPageTemplateGson
         * does.
         */
        private KeywordBlockLayoutAdapter() {}

        @Override
        public JsonElement serialize(KeywordBlockLayout keywordBlockLayout, Type type, JsonSerializationContext jsonSerializationContext) {
            JsonObject jsonObject = new JsonObject();

            if ( keywordBlockLayout != null ) {
                // Same number used as KeywordBlockLayout's label in the BlockLayoutBase factories,
                // but written here as a JSON number rather than a string.
                jsonObject.addProperty(TYPE_KEY, -563512417107309855L);
                jsonObject.addProperty(ITEM_NUMBER_KEY, keywordBlockLayout.getNumberOfItems());
                jsonObject.addProperty(RELATIVE_URL_KEY, keywordBlockLayout.getRelativeUrl());
                jsonObject.addProperty(TITLE_KEY, keywordBlockLayout.getTitle());
                // Block type is stored as its integer value and mapped back to an enum constant in
                // deserialize.
                jsonObject.addProperty(MODEL_KEY, keywordBlockLayout.getBlockType().getValue());

                return jsonObject;
            }

            return null;
        }

        @Override
        public KeywordBlockLayout deserialize(JsonElement jsonElement, Type type, JsonDeserializationContext jsonDeserializationContext) throws JsonParseException {
            // Stays null unless the input is a JSON object with a relative URL that
            // StringUtils.isEmpty rejects.
            KeywordBlockLayout keywordBlockLayout = null;

            if ( (jsonElement != null) && !jsonElement.isJsonNull() && jsonElement.isJsonObject() ){
                JsonObject jsonObject = jsonElement.getAsJsonObject();
                String title = null;
                String relativeUrl = null;
                // Defaults kept for keys that are missing or null: no title, no URL, zero items
                // and BlockType.DEFAULT.
                int numberOfItems = 0;
                BlockType type1 = BlockType.DEFAULT;

                // Each key is read only after ParserUtils.checkPresenceAndNotNullValue accepts it;
                // otherwise the default above stays.
                if ( ParserUtils.checkPresenceAndNotNullValue(jsonObject, TITLE_KEY) ){
                    title = jsonObject.get(TITLE_KEY).getAsString();
                }

                if ( ParserUtils.checkPresenceAndNotNullValue(jsonObject, RELATIVE_URL_KEY) ){
                    relativeUrl = jsonObject.get(RELATIVE_URL_KEY).getAsString();
                }

                if ( ParserUtils.checkPresenceAndNotNullValue(jsonObject, ITEM_NUMBER_KEY) ){
                    // A non-numeric value here makes getAsInt throw, and the exception leaves this
                    // deserializer.
                    numberOfItems = jsonObject.get(ITEM_NUMBER_KEY).getAsInt();
                }

                if ( ParserUtils.checkPresenceAndNotNullValue(jsonObject, MODEL_KEY) ){
                    // Maps the stored integer to GALLERY or MAGAZINE when it equals their value,
                    // and any other integer to DEFAULT, so an unknown block type reads without
                    // error. For example, a value equal to BlockType.MAGAZINE.getValue() fails the
                    // first comparison and matches the second.
                    type1 = ( jsonObject.get(MODEL_KEY).getAsInt() == BlockType.GALLERY.getValue() ? BlockType.GALLERY :
                            ( jsonObject.get(MODEL_KEY).getAsInt() == BlockType.MAGAZINE.getValue() ? BlockType.MAGAZINE : BlockType.DEFAULT) );
                }

                // A layout without a relative URL is dropped: the method returns null instead of
                // building one.
                if ( !StringUtils.isEmpty(relativeUrl) ) {
                    keywordBlockLayout = new KeywordBlockLayout(title, relativeUrl, numberOfItems, type1);
                }
            }

            return keywordBlockLayout;
        }
    }

    //------------------------------
    //  Static inner class
    //------------------------------
    public static class DateAdapter implements JsonSerializer<Date>, JsonDeserializer<Date> {
        /**
         * SimpleDateFormat keeps mutable parse state and is not meant to be shared across threads,
         * so each thread gets its own instance, created on its first get().
         */
        public static final ThreadLocal<DateFormat> FORMAT = new ThreadLocal<DateFormat>() {
            @Override
            public DateFormat initialValue() {
                // HH is the 24-hour clock; the locale comes from EIApplication.getLocale() and the
                // zone is fixed to UTC, so a stored string names the same instant whatever the
                // device time zone.
                DateFormat myFormat = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss", EIApplication.getLocale());
                myFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
                return myFormat;
            }
        };

        /**
         * Private, so only the enclosing StorageUtils creates it.
         */
        private DateAdapter() {}

        @Override
        public Date deserialize(JsonElement value, Type type, JsonDeserializationContext jdc) throws JsonParseException
        {
            Gson gson;

            try {
                // Text in the pattern above parses directly; getAsString expects a JSON primitive.
                return FORMAT.get().parse(value.getAsString());
            } catch (ParseException e) {
                // fall back to Gson's default date parsing
                gson = new Gson();
                // A fresh plain Gson is used, which has no DateAdapter, so this fallback does not
                // call back into this deserializer.
                return gson.fromJson(value, Date.class);
            }

        }

        @Override
        public JsonElement serialize(Date d, Type type, JsonSerializationContext jsc) {
            // Written text uses the same per-thread UTC formatter that the first branch of
            // deserialize parses with.
            return new JsonPrimitive(FORMAT.get().format(d));
        }
    }
}
