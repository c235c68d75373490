/*
 * Requests the customer area menu for a fixed set of codes. Once the JSON parser succeeds, it
 * passes the parsed menu groups to the listener.
 */
package com.e_i.presse.webservice.user;

import androidx.annotation.NonNull;

import com.e_i.presse.core.webservice.JsonWebserviceParameters;
import com.e_i.presse.webservice.JsonWebserviceBase;
import com.ei.webservice.WebServiceListener;

/**
 * Webservice used to get the customer area menu
 */
public class CustomerAreaMenuWebservice extends JsonWebserviceBase<CustomerAreaMenuJsonParser> {
    /**
     * Sent as one parameter value whose text is a JSON array literal holding three codes.
     */
    public static final String CUSTOMER_AREA_MENU_CODES_VALUE = "[\"ClientA1\", \"ClientA2\", \"ClientA4\"]";

    public CustomerAreaMenuWebservice(@NonNull JsonWebserviceParameters params, WebServiceListener wsListener) {
        super("gweb/menu?", params, wsListener);

        addParameter("codes", CUSTOMER_AREA_MENU_CODES_VALUE);
    }

    @Override
    public CustomerAreaMenuJsonParser getParser() {
        return new CustomerAreaMenuJsonParser();
    }

    @Override
    public void handleParserSuccess(CustomerAreaMenuJsonParser parser) {
        if(parser != null) {
            WebServiceListener wsl = getWsListener();
            // The constructor accepts any WebServiceListener, but only one that implements
            // CustomerAreaMenuWebserviceListener gets a callback; any other listener, or a null
            // one, gets nothing here.
            if (wsl != null && wsl instanceof CustomerAreaMenuWebserviceListener) {
                CustomerAreaMenuWebserviceListener cmwsl = (CustomerAreaMenuWebserviceListener) wsl;
                CustomerAreaMenuDto customerAreaMenuDto = parser.getWebServiceResponse().getResult();
                // Only the menu list is forwarded, and the item count from the DTO is dropped.
                cmwsl.customerAreaMenuParsed(customerAreaMenuDto.menu);
            }
        }
    }
}
