/*
 * Persists the horizontal menu as a JSON array of MenuBase under "horizontal_menu", using the menu
 * Gson from StorageUtils. An absent or unparsable value yields a new empty ArrayList. The main
 * menu is stored the same way under a separate key, so the two menus never overwrite each other.
 */
package com.e_i.presse.storage.preferences;

import com.e_i.presse.AppExecutors;
import com.e_i.presse.businessmodel.menu.MenuBase;
import com.e_i.presse.core.Preferences;
import com.e_i.presse.core.storage.StorageBase;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class HorizontalMenuStorage extends StorageBase<List<MenuBase>> {

    /**
     * Parameterized List<MenuBase> type; without it Gson could not tell what type the array
     * elements have.
     */
    public static final Type MENU_TYPE = TypeToken.getParameterized(List.class, MenuBase.class).getType();

    public HorizontalMenuStorage(Preferences preferences, AppExecutors appExecutors) {
        super(preferences, appExecutors);
    }

    @Override
    public String getStorageKey() {
        return "horizontal_menu";
    }

    @Override
    public List<MenuBase> deserializeData(String value) throws Exception {
        Gson gson = StorageUtils.getMenuGson();
        return gson.fromJson(value, MENU_TYPE);
    }

    @Override
    public String serializeData(List<MenuBase> data) throws Exception {
        Gson gson = StorageUtils.getMenuGson();
        return gson.toJson(data, MENU_TYPE);
    }

    @Override
    public List<MenuBase> handleEmptyStorage() {
        return new ArrayList<>();
    }

    @Override
    public List<MenuBase> handleDeserializationError(Exception exception) {
        return new ArrayList<>();
    }
}
