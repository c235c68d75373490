package com.e_i.presse.storage.database;

import androidx.room.TypeConverter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Room converters between a list of codes and one comma-separated text column.
 */
public class DataCodeConverters {

    @TypeConverter
    public static String ListToString(List<String> codes) {
        return convertListToString(codes);
    }

    public static String convertListToString(List<String> codes) {
        StringBuilder sb = new StringBuilder();
        // Every element gets a trailing comma, e.g. ["a","b"] becomes "a,b,"; an empty list gives
        // "", and a null list throws.
        for (String s : codes) {
            sb.append(s).append(",");
        }
        return sb.toString();
    }

    @TypeConverter
    public static List<String> stringToList( String data) {
        if (data == null) {
            return Collections.emptyList();
        }
        return convertStringToList(data);
    }

    public static List<String> convertStringToList(String data) {
        // split drops trailing empty strings, so "a,b," reads back as [a, b], and "" reads back as
        // an empty list. The returned list is modifiable.
        if (data.isEmpty()) {
            return new ArrayList<>();
        }
        return new ArrayList<>(Arrays.asList(data.split("\\s*,\\s*")));
    }
}
