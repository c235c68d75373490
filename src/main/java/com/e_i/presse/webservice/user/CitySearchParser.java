/*
 * Parses the JSON reply of the postal-code town search into Town objects. It reads the array under
 * the d member and keeps only entries that are objects with non-empty Key and Name strings. Each
 * Town is built from the name, the key and an empty third argument. It returns null when the input
 * is empty, has no d member or fails to parse, and in the failure case it also reports the error
 * to the web service's listener.
 */
package com.e_i.presse.webservice.user;

import com.e_i.presse.businessmodel.Town;
import com.e_i.presse.core.utils.StringUtils;
import com.e_i.presse.core.webservice.ParserUtils;
import com.ei.webservice.JsonWebService;
import com.ei.webservice.exceptions.XmlParserException;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

public class CitySearchParser extends CitySearchParserBase<Town> {

    public static final String TOWN_KEY_KEY  = "Key";
    public static final String TOWN_NAME_KEY = "Name";

    @Override
    public List<Town> parseResponse(JsonWebService ws, String json) {

        List<Town> towns = null;
        if (json != null && !StringUtils.isEmpty(json)) {

            try {
                JsonObject jsonObject = JsonParser.parseString(json).getAsJsonObject();
                // A missing or null d leaves towns null, while a present but empty d array yields
                // an empty list, so callers can tell no result apart from zero towns.
                if(jsonObject != null && !jsonObject.isJsonNull() && ParserUtils.checkPresenceAndNotNullValue(jsonObject, "d")){

                    List<Town> parsedTowns = new ArrayList<Town>();
                    JsonArray array  = jsonObject.getAsJsonArray("d");
                    if(array != null && array.size() > 0){
                        for (JsonElement item : array) {
                            if(item.isJsonNull() || !item.isJsonObject())
                                continue;

                            JsonObject jsonTown = item.getAsJsonObject();
                            // Both members are checked before any getAsString call. An entry
                            // lacking Key is dropped here, and an entry with Key 1 and an empty
                            // Name is dropped by the emptiness check below.
                            if(ParserUtils.checkPresenceAndNotNullValue(jsonTown, TOWN_KEY_KEY) && ParserUtils.checkPresenceAndNotNullValue(jsonTown, TOWN_NAME_KEY)){
                                String key = jsonTown.get(TOWN_KEY_KEY).getAsString();
                                String name = jsonTown.get(TOWN_NAME_KEY).getAsString();
                                if(!StringUtils.isEmpty(key) && !StringUtils.isEmpty(name)){
                                    Town town = new Town(name, key, "");
                                    parsedTowns.add(town);
                                }
                            }
                        }
                    }
                    towns = parsedTowns;
                }
            } catch (Exception e) {
                // Any parse failure, including a non-object root or a d that is not an array, is
                // wrapped in XmlParserException and sent to the listener, and towns stays null.
                ws.notifyErrorToListener(new XmlParserException(e), ws);
            }
        }

        return towns;

    }
}
