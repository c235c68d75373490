/*
 * Provides JsonParserBase with the menu response class and a Gson that routes MenuBase and
 * KeywordBlockLayout through their custom deserializers.
 */
package com.e_i.presse.webservice.menu;

import com.e_i.presse.businessmodel.editorial.layout.KeywordBlockLayout;
import com.e_i.presse.businessmodel.menu.MenuBase;
import com.e_i.presse.core.webservice.JsonParserBase;
import com.e_i.presse.webservice.editorial.layout.KeywordBlockLayoutDeserializer;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public class MenuListJsonParser extends JsonParserBase<MenuListResponse> {

    public static Gson gson;

    @Override
    public Gson getGson() {
        // Created lazily on first call and shared by all instances through a static field.
        // MenuDeserializer builds its own Gson with the same two adapters for folder items, so
        // adapter changes here apply there too.
        if (gson == null) {
            gson = new GsonBuilder().registerTypeAdapter(MenuBase.class, new MenuDeserializer())
                    .registerTypeAdapter(KeywordBlockLayout.class,new KeywordBlockLayoutDeserializer())
                    .create();
        }
        return gson;
    }

    @Override
    public Class<MenuListResponse> getWSResponseClass() {
        return MenuListResponse.class;
    }
}
