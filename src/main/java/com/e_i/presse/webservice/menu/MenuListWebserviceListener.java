/*
 * Callback that receives the cleaned menu lists, mainMenu first and horizontalMenu second; either
 * may be null when absent from the response.
 */
package com.e_i.presse.webservice.menu;

import com.e_i.presse.businessmodel.menu.MenuBase;
import com.ei.webservice.WebServiceListener;

import java.util.List;

public interface MenuListWebserviceListener extends WebServiceListener {
    void menusParsed(List<MenuBase> mainMenu,List<MenuBase>horizontalMenu);
}
