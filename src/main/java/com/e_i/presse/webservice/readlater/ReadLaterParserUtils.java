/*
 * Holds the Gson instances and the "ADD"/"DEL" string mapping shared by the read-later services,
 * for both outgoing parameters and parsed replies.
 */
package com.e_i.presse.webservice.readlater;

import com.e_i.presse.businessmodel.editorial.content.ReadLaterContent;
import com.e_i.presse.businessmodel.editorial.content.ReadLaterState;
import com.e_i.presse.core.utils.StringUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.List;

public class ReadLaterParserUtils {

    public static final String READ_LATER_ADDED_VALUE = "ADD";
    public static final String READ_LATER_DELETED_VALUE = "DEL";

    /**
     * Plain Gson with no adapters, enough for serializing a list of strings.
     */
    public static final Gson LIST_GSON = new Gson();
    /**
     * Uses the serializer side of ReadLaterSynchronizationDeserializer, so each ReadLaterContent
     * is written with key, date and action fields.
     */
    public static final Gson SYNCHRONIZE_GSON = new GsonBuilder().
            registerTypeAdapter(ReadLaterContent.class, new ReadLaterSynchronizationDeserializer()).
            create();

    /**
     * Every state other than DELETED maps to "ADD". A null state is not allowed, because a Java
     * switch on a null enum throws NullPointerException.
     */
    public static String getStringFromContentType(ReadLaterState state) {
        switch (state) {
            case DELETED:
                return READ_LATER_DELETED_VALUE;
            case ADDED:
            default:
                return READ_LATER_ADDED_VALUE;
        }
    }

    /**
     * The match is exact and case-sensitive. "DEL" gives DELETED, while "del", an empty string,
     * null or any other text gives null.
     */
    public static ReadLaterState getContentType(String stringContentType) {
        if (!StringUtils.isEmpty(stringContentType)) {
            switch (stringContentType) {
                case READ_LATER_DELETED_VALUE:
                    return ReadLaterState.DELETED;
                case READ_LATER_ADDED_VALUE:
                    return ReadLaterState.ADDED;
            }
        }

        return null;
    }

    /**
     * A null list gives a null string, not "[]".
     */
    public static String getListString(List<String> keys) {
        return keys != null ? LIST_GSON.toJson(keys) : null;
    }

    /**
     * A null list gives null. Otherwise each entry becomes an object such as
     * {"key":"k1","date":…,"action":"DEL"}.
     */
    public static String getSynchronizeString(List<ReadLaterContent> contents) {
        return contents != null ? SYNCHRONIZE_GSON.toJson(contents) : null;
    }
}
