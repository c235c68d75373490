/*
 * Turns a flat JSON object of HTML template strings into a TemplateList keyed by TemplateType, and
 * is the Gson adapter that TemplateHtmlJsonParser registers for TemplateList. Each member name of
 * the object is compared with the key constants below. A matching value is read as a string and
 * stored under the corresponding enum constant, and any other member is ignored. A JSON null
 * element ends in a JsonParseException instead of a list.
 */
package com.e_i.presse.webservice.template;

import com.e_i.presse.businessmodel.editorial.html.TemplateList;
import com.e_i.presse.businessmodel.editorial.html.TemplateType;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;
import java.util.Map;

/**
 * Stateless, so one instance can be shared by a Gson for every parse.
 */
public class TemplateHtmlDeserializer implements JsonDeserializer<TemplateList> {
    /**
     * Member names recognised in the JSON, matched case-sensitively and exactly as written,
     * including the digit suffixes in paywall4 and actions2. They must stay compile-time constants
     * because deserialize uses them as switch case labels.
     */
    public final static String GLOBAL_TEMPLATE_KEY         = "global";
    public final static String IMAGE_TEMPLATE_KEY          = "image";
    public final static String NO_IMAGE_TEMPLATE_KEY       = "imageNo";
    public final static String STAND_FIRST_TEMPLATE_KEY    = "standFirst";
    public final static String PAYWALL_TEMPLATE_KEY    = "paywall4";
    public final static String ESSENTIAL_PAYWALL_TEMPLATE_KEY    = "essentialPaywall";
    public final static String TAG_LIST_TEMPLATE_KEY       = "tagList";
    public final static String TAG_TEMPLATE_KEY            = "tag";
    public final static String COMMENT_HEADER_TEMPLATE_KEY = "commentHeader";
    public final static String COMMENT_LIST_TEMPLATE_KEY   = "commentList";
    public final static String COMMENT_TEMPLATE_KEY        = "comment";
    public final static String NO_COMMENT_TEMPLATE_KEY     = "commentNo";
    public final static String RELATED_LIST_TEMPLATE_KEY   = "relatedList";
    public final static String RELATED_CONTENT_TEMPLATE_KEY= "related";
    public final static String TABOOLA_TEMPLATE_KEY        = "taboola";
    public final static String MELSADEX_TEMPLATE_KEY          = "melsadex";
    public final static String DFP_PUB_TEMPLATE_KEY        = "pubDFP";
    public final static String CONTENT_IMAGE_TEMPLATE_KEY  = "img";
    public final static String DIDOMI_TEMPLATE_KEY         = "didomi";
    public final static String ACTIONS_TEMPLATE_KEY         = "actions2";
    public final static String METAS_TEMPLATE_KEY           = "metaArticle";


    /**
     * Builds the list in one pass over the object's members; getAsJsonObject throws
     * IllegalStateException if the element is an array or a primitive rather than an object.
     */
    @Override
    public TemplateList deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {

        if (json != null && !json.isJsonNull()) {
            JsonObject jsonObject = json.getAsJsonObject();
            TemplateList templateList = new TemplateList();

            if (!jsonObject.isJsonNull()) {
                // Each value goes through getAsString, so a number or boolean is stored as its
                // text, while a nested object value throws and aborts the whole parse.
                for(Map.Entry<String, JsonElement> entry: jsonObject.entrySet()){
                    switch (entry.getKey()){
                        case GLOBAL_TEMPLATE_KEY:
                            templateList.put(TemplateType.GLOBAL, entry.getValue().getAsString());
                            break;
                        case IMAGE_TEMPLATE_KEY:
                            templateList.put(TemplateType.IMAGE, entry.getValue().getAsString());
                            break;
                        case STAND_FIRST_TEMPLATE_KEY:
                            templateList.put(TemplateType.STAND_FIRST, entry.getValue().getAsString());
                            break;
                        // The JSON name imageNo maps to NO_IMAGE; the case order does not matter
                        // since every label is distinct.
                        case NO_IMAGE_TEMPLATE_KEY:
                            templateList.put(TemplateType.NO_IMAGE, entry.getValue().getAsString());
                            break;
                        case PAYWALL_TEMPLATE_KEY:
                            templateList.put(TemplateType.PAYWALL, entry.getValue().getAsString());
                            break;
                        case ESSENTIAL_PAYWALL_TEMPLATE_KEY:
                            templateList.put(TemplateType.ESSENTIAL_PAYWALL, entry.getValue().getAsString());
                            break;
                        case NO_COMMENT_TEMPLATE_KEY:
                            templateList.put(TemplateType.COMMENT_NO, entry.getValue().getAsString());
                            break;
                        case TAG_LIST_TEMPLATE_KEY:
                            templateList.put(TemplateType.TAG_LIST, entry.getValue().getAsString());
                            break;
                        case TAG_TEMPLATE_KEY:
                            templateList.put(TemplateType.TAG, entry.getValue().getAsString());
                            break;
                        case COMMENT_LIST_TEMPLATE_KEY:
                            templateList.put(TemplateType.COMMENT_LIST, entry.getValue().getAsString());
                            break;
                        case COMMENT_HEADER_TEMPLATE_KEY:
                            templateList.put(TemplateType.COMMENT_HEADER, entry.getValue().getAsString());
                            break;
                        case COMMENT_TEMPLATE_KEY:
                            templateList.put(TemplateType.COMMENT, entry.getValue().getAsString());
                            break;
                        case RELATED_LIST_TEMPLATE_KEY:
                            templateList.put(TemplateType.RELATED_LIST, entry.getValue().getAsString());
                            break;
                        case RELATED_CONTENT_TEMPLATE_KEY:
                            templateList.put(TemplateType.RELATED_CONTENT, entry.getValue().getAsString());
                            break;
                        case TABOOLA_TEMPLATE_KEY:
                            templateList.put(TemplateType.TABOOLA, entry.getValue().getAsString());
                            break;
                        case MELSADEX_TEMPLATE_KEY:
                            templateList.put(TemplateType.MELSADEX, entry.getValue().getAsString());
                            break;

                        case DFP_PUB_TEMPLATE_KEY:
                            templateList.put(TemplateType.DFP_PUB, entry.getValue().getAsString());
                            break;
                        case CONTENT_IMAGE_TEMPLATE_KEY:
                            templateList.put(TemplateType.IMG, entry.getValue().getAsString());
                            break;
                        case DIDOMI_TEMPLATE_KEY:
                            templateList.put(TemplateType.DIDOMI, entry.getValue().getAsString());
                            break;
                        case ACTIONS_TEMPLATE_KEY:
                            templateList.put(TemplateType.ACTIONS, entry.getValue().getAsString());
                            break;
                        case METAS_TEMPLATE_KEY:
                            templateList.put(TemplateType.META_ARTICLE, entry.getValue().getAsString());
                            break;
                        // Unknown member names are skipped, so extra templates sent by the server
                        // do not break parsing, but they stay unavailable until a case maps them.
                        default:
                            break;

                    }
                }


            // The list holds only the templates present in the JSON; for a missing member no entry
            // is put at all.
            return templateList;
            }
        }

        // Reached for a JSON null element; the message embeds the element's text.
        throw new JsonParseException("Unexpected value for Template: " + json.toString());

    }
}
