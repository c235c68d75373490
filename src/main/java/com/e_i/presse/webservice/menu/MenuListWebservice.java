/*
 * Fetches the menu endpoint, parses the reply with a new MenuListJsonParser each time, and passes
 * the two menu lists to a MenuListWebserviceListener.
 */
package com.e_i.presse.webservice.menu;

import androidx.annotation.NonNull;

import com.e_i.presse.core.webservice.JsonWebserviceParameters;
import com.e_i.presse.webservice.JsonWebserviceBase;
import com.ei.webservice.WebServiceListener;

import java.util.Collections;

public class MenuListWebservice extends JsonWebserviceBase<MenuListJsonParser> {

    public MenuListWebservice(@NonNull JsonWebserviceParameters parameters, MenuListWebserviceListener listener) {
        super("gmob/menu?",parameters,listener);
    }

    @Override
    public MenuListJsonParser getParser() {
        return new MenuListJsonParser();
    }

    @Override
    public void handleParserSuccess(MenuListJsonParser parser) {
        if (parser != null) {
            WebServiceListener wsListener = getWsListener();
            // Null entries left by unparseable menu items are removed before delivery. A list
            // absent from the response is passed on as is.
            if (wsListener != null && wsListener instanceof MenuListWebserviceListener) {
                // The lists are modified in place on the parsed DTO before being handed over. The
                // arguments go in this order: mainMenu (JSON "additional") first, then
                // horizontalMenu (JSON "main"), matching the listener's parameter order.
                MenuListDto menus = parser.getWebServiceResponse().getResult();
                if (menus.mainMenu != null)
                    menus.mainMenu.removeAll(Collections.singleton(null));
                if (menus.horizontalMenu != null)
                    menus.horizontalMenu.removeAll(Collections.singleton(null));
                ((MenuListWebserviceListener) wsListener).menusParsed(menus.mainMenu,menus.horizontalMenu);
            }
        }
    }
}
