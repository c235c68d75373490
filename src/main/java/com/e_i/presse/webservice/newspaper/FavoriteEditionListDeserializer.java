/*
 * Turns a JSON array of favorite groups into an ordered map from group label to the editions in
 * that group. Each group object gives one entry. Its "favorites" array gives Edition objects built
 * from each item's "code" and "label".
 */
package com.e_i.presse.webservice.newspaper;

import com.e_i.presse.businessmodel.newspaper.Edition;
import com.e_i.presse.core.webservice.ParserUtils;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class FavoriteEditionListDeserializer implements JsonDeserializer<LinkedHashMap<String,List<Edition>>> {

    public static final String NAME_KEY = "label";
    public static final String CODE_KEY = "code";
    public static final String PRODUCTS_KEY = "favorites";

    @Override
    public LinkedHashMap<String, List<Edition>> deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        // Stays null when the input is null, JSON null, not an array, or an empty array, so
        // callers get null rather than an empty map in those cases.
        LinkedHashMap<String, List<Edition>> result = null;

        if (json != null && !json.isJsonNull() && json.isJsonArray()){
            JsonArray jsonListProducts = json.getAsJsonArray();
            if (jsonListProducts.size() > 0){
                // LinkedHashMap keeps the groups in array order.
                result = new LinkedHashMap<>();
                for (JsonElement jsonProduct : jsonListProducts) {
                    // Array elements that are not objects are skipped without adding an entry.
                    if (!jsonProduct.isJsonNull() && jsonProduct.isJsonObject()) {
                        JsonObject jsonProductDesc = jsonProduct.getAsJsonObject();

                        // A group without a label is stored under the null key, which
                        // LinkedHashMap accepts.
                        String productName = null;
                        if (ParserUtils.checkPresenceAndNotNullValue(jsonProductDesc, NAME_KEY)){
                            productName = jsonProductDesc.get(NAME_KEY).getAsString();
                        }

                        // A group with no "favorites" value still gets an entry, mapped to an
                        // empty list.
                        List<Edition> editions = new ArrayList<>();
                        if (ParserUtils.checkPresenceAndNotNullValue(jsonProductDesc, PRODUCTS_KEY)){
                            JsonArray jsonEditionList = jsonProductDesc.get(PRODUCTS_KEY).getAsJsonArray();
                            if (jsonEditionList.size() > 0){
                                for (JsonElement jsonEdition : jsonEditionList) {
                                    if (!jsonEdition.isJsonNull() && jsonEdition.isJsonObject()) {
                                        JsonObject jsonEditionDesc = jsonEdition.getAsJsonObject();

                                        String code = null;
                                        if (ParserUtils.checkPresenceAndNotNullValue(jsonEditionDesc, CODE_KEY)){
                                            code = jsonEditionDesc.get(CODE_KEY).getAsString();
                                        }

                                        String label = null;
                                        if (ParserUtils.checkPresenceAndNotNullValue(jsonEditionDesc, NAME_KEY)){
                                            label = jsonEditionDesc.get(NAME_KEY).getAsString();
                                        }
                                        // A missing code or label becomes null in the Edition, and
                                        // the item is still added.
                                        editions.add(new Edition(code, label));
                                    }
                                }
                            }
                        }

                        // A repeated label replaces the earlier group's list but keeps its first
                        // position. For [{"label":"A",...},{"label":"A",...}] the map holds a
                        // single "A" with the second list.
                        result.put(productName, editions);
                    }
                }
            }
        }

        return result;
    }
}
