/*
 * Gson target for the menu response: JSON "main" fills horizontalMenu and "additional" fills
 * mainMenu.
 */
package com.e_i.presse.webservice.menu;

import com.e_i.presse.businessmodel.menu.MenuBase;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MenuListDto {

    @SerializedName("main")
    public List<MenuBase> horizontalMenu;

    @SerializedName("additional")
    public List<MenuBase> mainMenu;

}
