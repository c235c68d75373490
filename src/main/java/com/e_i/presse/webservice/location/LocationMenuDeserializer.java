/*
 * Turns a JSON array of area objects into a CityWithAreaDto for Gson. Each area yields one
 * AreaEntity from its label and code. Each usable entry of its communes array yields a CityEntity
 * tagged with that area's code, so areas and cities end up in two flat lists linked only by that
 * code. Postal codes and keywords are read through the Gson context, so the Keyword adapter
 * registered alongside this one applies. An input that is not an array, or that yields no area or
 * no city, gives null.
 */
package com.e_i.presse.webservice.location;

import static com.e_i.presse.core.webservice.ParserUtils.checkPresenceAndNotNullValue;
import static com.e_i.presse.core.webservice.ParserUtils.deserializeList;

import com.e_i.presse.businessmodel.editorial.Keyword;
import com.e_i.presse.core.utils.StringUtils;
import com.e_i.presse.storage.database.entity.AreaEntity;
import com.e_i.presse.storage.database.entity.CityEntity;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class LocationMenuDeserializer implements JsonDeserializer<CityWithAreaDto> {

    public static final String AREAS_NAME_KEY = "label";
    public static final String AREAS_CODE_KEY = "code";
    public static final String CITY_KEY = "communes";
    public static final String CITY_NAME_KEY = "label";
    public static final String CITY_POSTAL_CODE_KEY = "codes";
    public static final String CITY_KEYWORDS_KEY = "keywords";
    public static final String CITY_LATITUDE_KEY = "latitude";
    public static final String CITY_LONGITUDE_KEY = "longitude";

    @Override
    public CityWithAreaDto deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
            throws JsonParseException {
        // Anything other than a JSON array, including Java null or JSON null, skips straight to
        // the null return.
        if (json != null && !json.isJsonNull() && json.isJsonArray()) {
            JsonArray departmentList = json.getAsJsonArray();
            if (!departmentList.isJsonNull()) {
                List<AreaEntity> areaEntityList = new ArrayList<>();
                List<CityEntity> cityEntityList = new ArrayList<>();
                for (JsonElement areaElement : departmentList) {
                    JsonObject areaObject = areaElement.getAsJsonObject();
                    if (!areaObject.isJsonNull() && areaObject.isJsonObject()) {
                        String areaName = checkPresenceAndNotNullValue(areaObject, AREAS_NAME_KEY) ? areaObject.get(AREAS_NAME_KEY).getAsString() : null;
                        String areaCode = checkPresenceAndNotNullValue(areaObject, AREAS_CODE_KEY) ? areaObject.get(AREAS_CODE_KEY).getAsString() : null;
                        // The area is recorded before its cities are read, so an area with no
                        // usable communes still appears in the areas list, possibly with a null
                        // name or code.
                        areaEntityList.add(new AreaEntity(areaCode, areaName));

                        if (checkPresenceAndNotNullValue(areaObject, CITY_KEY)) {
                            JsonElement citiesElement = areaObject.get(CITY_KEY);
                            if (!citiesElement.isJsonNull() && citiesElement.isJsonArray()) {
                                JsonArray cityList = areaObject.get(CITY_KEY).getAsJsonArray();
                                // An empty communes array adds nothing for this area.
                                if (!cityList.isJsonNull() && cityList.size() > 0) {
                                    for (JsonElement cityElement : cityList) {
                                        if (!cityElement.isJsonNull() && cityElement.isJsonObject()) {
                                            JsonObject cityObject = cityElement.getAsJsonObject();
                                            String cityName = checkPresenceAndNotNullValue(cityObject, CITY_NAME_KEY) ? cityObject.get(CITY_NAME_KEY).getAsString() : null;
                                            List<String> postalCode = new ArrayList<>();
                                            if(checkPresenceAndNotNullValue(cityObject,CITY_POSTAL_CODE_KEY)){
                                                // Postal codes arrive as a JSON array of strings,
                                                // deserialized through the context as List<String>;
                                                // when the key is absent the list stays empty and
                                                // the city is dropped below.
                                                Type typeString = TypeToken.getParameterized(List.class, String.class).getType();
                                                postalCode = context.deserialize(cityObject.get(CITY_POSTAL_CODE_KEY), typeString);
                                            }

                                            // Missing coordinates default to 0.0 rather than null,
                                            // so a city without them is placed at latitude 0,
                                            // longitude 0.
                                            Double latitude = 0.0;
                                            if (checkPresenceAndNotNullValue(cityObject,CITY_LATITUDE_KEY)){
                                                latitude = cityObject.get(CITY_LATITUDE_KEY).getAsDouble();
                                            }
                                            Double longitude = 0.0;
                                            if (checkPresenceAndNotNullValue(cityObject,CITY_LONGITUDE_KEY)){
                                                longitude = cityObject.get(CITY_LONGITUDE_KEY).getAsDouble();
                                            }

                                            List<Keyword> keywordList = new ArrayList<>();
                                            // Keywords are parsed by whatever Keyword adapter the
                                            // context holds; when the key is absent or null, the
                                            // empty list created above is kept.
                                            keywordList  = checkPresenceAndNotNullValue(cityObject,CITY_KEYWORDS_KEY) ? deserializeList(context,cityObject.get(CITY_KEYWORDS_KEY),Keyword.class): keywordList;

                                            // A city is kept only with a non-empty label and at
                                            // least one postal code. Example: {label: X, codes:
                                            // []} is skipped, while {label: X, codes: ["1"]} with
                                            // no coordinates becomes a city at 0.0, 0.0 under the
                                            // current area's code.
                                            if (!StringUtils.isEmpty(cityName) && postalCode.size() > 0) {
                                                cityEntityList.add(new CityEntity(cityName, postalCode, areaCode,latitude,longitude,keywordList));
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                // Both lists must be non-empty: an array of areas whose communes are all filtered
                // out yields null, not a DTO with an empty city list.
                if (areaEntityList.size() > 0 && cityEntityList.size() > 0) {
                    return new CityWithAreaDto(cityEntityList,areaEntityList);
                }
            }
        }
        return null;
    }
}
