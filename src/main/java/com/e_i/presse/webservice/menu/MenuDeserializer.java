/*
 * Maps one menu JSON object to a MenuBase subclass chosen by its type string. Title, start date,
 * end date and type are read for every object, then each case reads only the extra keys it needs.
 * An unknown or missing type, or a non-object input, gives null. Folder items are parsed
 * recursively through a new Gson that registers this class again, and their null results are
 * dropped. Top-level nulls are left for MenuListWebservice to remove.
 */
package com.e_i.presse.webservice.menu;

import static com.e_i.presse.core.webservice.ParserUtils.checkPresenceAndNotNullValue;

import com.e_i.presse.businessmodel.editorial.layout.KeywordBlockLayout;
import com.e_i.presse.businessmodel.menu.MenuBase;
import com.e_i.presse.businessmodel.menu.MenuExternal;
import com.e_i.presse.businessmodel.menu.MenuFolder;
import com.e_i.presse.businessmodel.menu.MenuLastContent;
import com.e_i.presse.businessmodel.menu.MenuListByBlock;
import com.e_i.presse.businessmodel.menu.MenuListContent;
import com.e_i.presse.businessmodel.menu.MenuLocationList;
import com.e_i.presse.businessmodel.menu.MenuSubscription;
import com.e_i.presse.core.utils.StringUtils;
import com.e_i.presse.core.webservice.ParserUtils;
import com.e_i.presse.webservice.editorial.layout.KeywordBlockLayoutDeserializer;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MenuDeserializer implements JsonDeserializer<MenuBase> {


    public static final String TYPE_KEY = "type";
    public static final String CONTENT_LIST_VALUE = "contentList";
    public static final String LAST_CONTENT_VALUE = "contentListByType";
    public static final String FOLDER_VALUE = "folder";
    public static final String LOCATION_VALUE = "town";
    public static final String SUBSCRIPTION_VALUE = "subscription";
    public static final String EXTERNAL_VALUE = "external";
    public static final String LIST_BY_BLOCK_VALUE = "listByBlock";

    public static final String TITLE_KEY = "title";
    public static final String END_DATE_KEY = "end";
    public static final String START_DATE_KEY = "start";
    public static final String FOLDER_ITEMS_KEY = "items";
    public static final String LAST_CONTENT_TYPE_KEY = "filter";
    public static final String CONTENT_LIST_KEYWORD_KEY = "keyword";
    /**
     * Both keyword constants name the same key, so the contentList and contentListByType cases
     * read the same field.
     */
    public static final String LAST_CONTENT_KEYWORD_KEY = "keyword";
    public static final String KEY = "key";
    public static final String URL_KEY = "url";
    public static final String BLOCKS_KEY = "blocks";

    @Override
    public MenuBase deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {


        if (json != null && !json.isJsonNull() && json.isJsonObject()) {
            JsonObject menuObject = json.getAsJsonObject();


            String title = checkPresenceAndNotNullValue(menuObject, TITLE_KEY) ? menuObject.get(TITLE_KEY).getAsString() : null;
            // Dates are parsed by ParserUtils.parseDateWithTime; a missing or JSON-null key leaves
            // the date null.
            Date startDate = checkPresenceAndNotNullValue(menuObject, START_DATE_KEY) ? ParserUtils.parseDateWithTime(menuObject.get(START_DATE_KEY).getAsString()) : null;
            Date endDate = checkPresenceAndNotNullValue(menuObject, END_DATE_KEY) ? ParserUtils.parseDateWithTime(menuObject.get(END_DATE_KEY).getAsString()) : null;
            String type = checkPresenceAndNotNullValue(menuObject, TYPE_KEY) ? menuObject.get(TYPE_KEY).getAsString() : null;

            // An empty or absent type matches no case and falls to the null return.
            if (!StringUtils.isEmpty(type)) {
                switch (type) {
                    case CONTENT_LIST_VALUE:
                        String contentListKeyword = checkPresenceAndNotNullValue(menuObject, CONTENT_LIST_KEYWORD_KEY) ? menuObject.get(CONTENT_LIST_KEYWORD_KEY).getAsString() : null;
                        return new MenuListContent(title, startDate, endDate, contentListKeyword);

                    case LAST_CONTENT_VALUE:
                        String lastContentKeyword = checkPresenceAndNotNullValue(menuObject, LAST_CONTENT_KEYWORD_KEY) ? menuObject.get(LAST_CONTENT_KEYWORD_KEY).getAsString() : null;
                        // Defaults to ALL when the filter key is missing; an unrecognized filter
                        // string also maps to ALL inside MenuParserUtils.
                        MenuLastContent.ContentTypeFilter contentTypeFilter = MenuLastContent.ContentTypeFilter.ALL;
                        contentTypeFilter = checkPresenceAndNotNullValue(menuObject, LAST_CONTENT_TYPE_KEY) ? MenuParserUtils.getContentTypeFilter(menuObject.get(LAST_CONTENT_TYPE_KEY).getAsString()) : contentTypeFilter;
                        return new MenuLastContent(title, startDate, endDate, lastContentKeyword, contentTypeFilter);

                    case FOLDER_VALUE:
                        // Without an items key the folder is built with a null list, not an empty
                        // one; with one, items that parse to null are skipped.
                        List<MenuBase> menuBaseList = null;
                        if (checkPresenceAndNotNullValue(menuObject, FOLDER_ITEMS_KEY)) {
                            menuBaseList = new ArrayList<>();
                            JsonArray itemArray = menuObject.getAsJsonArray(FOLDER_ITEMS_KEY);
                            // Items are parsed with a separate Gson rather than the context. This
                            // Gson registers MenuDeserializer and KeywordBlockLayoutDeserializer
                            // again, so nested folders and listByBlock items deserialize the same
                            // way as the top level; one Gson is built per folder.
                            Gson gson = new GsonBuilder().registerTypeAdapter(MenuBase.class, new MenuDeserializer())
                                    .registerTypeAdapter(KeywordBlockLayout.class,new KeywordBlockLayoutDeserializer())
                                    .create();
                            for (JsonElement item : itemArray) {
                                MenuBase menuBase = gson.fromJson(item, MenuBase.class);
                                if (menuBase != null)
                                    menuBaseList.add(menuBase);
                            }
                        }
                        return new MenuFolder(title, startDate, endDate, menuBaseList);

                    case LOCATION_VALUE:
                        // Location and subscription entries keep only their dates; any title in
                        // the JSON is ignored.
                        return new MenuLocationList(startDate, endDate);

                    case SUBSCRIPTION_VALUE:
                        return new MenuSubscription(startDate, endDate);

                    case EXTERNAL_VALUE:
                        String url = checkPresenceAndNotNullValue(menuObject, URL_KEY) ? menuObject.get(URL_KEY).getAsString() : null;
                        return new MenuExternal(title, startDate, endDate, url);

                    case LIST_BY_BLOCK_VALUE:
                        // A listByBlock entry needs key, title, url and blocks all present, with
                        // the first three non-empty. For example, with no blocks key blockList
                        // stays null, the condition fails, and control falls through to default,
                        // giving null.
                        String key = checkPresenceAndNotNullValue(menuObject, KEY) ? menuObject.get(KEY).getAsString(): null;
                        String keyUrl = checkPresenceAndNotNullValue(menuObject, URL_KEY) ? menuObject.get(URL_KEY).getAsString(): null;
                        List<KeywordBlockLayout> blockList = null;
                        if (checkPresenceAndNotNullValue(menuObject, BLOCKS_KEY)) {
                            // Unlike folder items, blocks go through the context, so they use
                            // whatever KeywordBlockLayout adapter the calling Gson registered.
                            blockList = ParserUtils.deserializeList(context, menuObject.get(BLOCKS_KEY), KeywordBlockLayout.class);
                        }
                        if (!StringUtils.isEmpty(key) && !StringUtils.isEmpty(title) && !StringUtils.isEmpty(keyUrl) && blockList != null) {
                            return new MenuListByBlock(key,title,keyUrl,startDate,endDate,blockList);
                        }
                    default:
                        break;
                }
            }

        }
        return null;
    }
}
