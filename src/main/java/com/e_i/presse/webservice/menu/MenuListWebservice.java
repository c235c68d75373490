package com.e_i.presse.webservice.menu;

import androidx.annotation.NonNull;

import com.e_i.presse.core.webservice.JsonWebserviceParameters;
import com.e_i.presse.webservice.JsonWebserviceBase;
import com.ei.webservice.WebServiceListener;

import java.util.Collections;

/**
 * Calls the menu endpoint and passes both menu lists to the listener.
 */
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
            // Null entries left by unparseable menu items are removed before delivery. Either list
            // being absent from the response would throw here.
            if (wsListener != null && wsListener instanceof MenuListWebserviceListener) {
                ((MenuListDto)parser.getWebServiceResponse().getResult()).mainMenu.removeAll(Collections.singleton(null));
                ((MenuListDto)parser.getWebServiceResponse().getResult()).horizontalMenu.removeAll(Collections.singleton(null));
                ((MenuListWebserviceListener) wsListener).menusParsed(((MenuListDto)parser.getWebServiceResponse().getResult()).mainMenu,((MenuListDto)parser.getWebServiceResponse().getResult()).horizontalMenu);
            }
        }
    }
}
