/*
 * Flattens a list of Keyword objects into one delimited string and rebuilds the list from it, so
 * Room can keep the whole list in a single column. The two @TypeConverter methods are what Room
 * calls, and they delegate to the public helpers.
 */
package com.e_i.presse.storage.database;

import androidx.room.TypeConverter;

import com.e_i.presse.businessmodel.editorial.Keyword;
import com.e_i.presse.core.utils.StringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class KeywordsConverters {

    /**
     * Writes the name, relative URL and section of each keyword, so two keywords give
     * "n1,u1,s1;n2,u2,s2;" and an empty list gives an empty string.
     */
    public static String convertListToString(List<Keyword> keywordList) {
        StringBuilder keywordsStringBuilder = new StringBuilder();
        for (Keyword keyword : keywordList) {
            keywordsStringBuilder.append(keyword.getName())
                    .append(",")
                    .append(keyword.getRelativeUrl())
                    .append(",")
                    .append(keyword.getSection())
                    .append(";"); // ';' separates keywords, ',' separates the fields of one keyword
        }
        return keywordsStringBuilder.toString();
    }

    public static List<Keyword> convertStringToList(String keywordsString) {
        List<Keyword> keywordList = new ArrayList<>();
        if (!StringUtils.isEmpty(keywordsString)) {
            // Separators may carry surrounding whitespace, and String.split drops the trailing
            // empty piece after the final ';'.
            String[] keywords = keywordsString.split("\\s*;\\s*");
            for (String singleKeywordData : keywords) {
                String[] keywordData = singleKeywordData.split("\\s*,\\s*");
                // Pieces with fewer than three fields are skipped, and any fields past the third
                // are ignored.
                if (keywordData.length >= 3) {
                    keywordList.add(
                            new Keyword(keywordData[0], keywordData[1], keywordData[2])
                    );
                }
            }
        }
        return keywordList;
    }

    @TypeConverter
    public static String listToString(List<Keyword> keywordList) {
        return convertListToString(keywordList);
    }

    @TypeConverter
    public static List<Keyword> stringToList(String keywordsString) {
        // A null column yields an immutable empty list, while an empty string yields a new mutable
        // one.
        return keywordsString == null ? Collections.emptyList() : convertStringToList(keywordsString);
    }
}
