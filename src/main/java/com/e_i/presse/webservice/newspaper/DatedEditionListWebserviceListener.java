/*
 * Callback for the parsed product list. The products argument can be null when the deserializer
 * rejects the JSON.
 */
package com.e_i.presse.webservice.newspaper;

import com.e_i.presse.businessmodel.newspaper.KioskProducts;
import com.ei.webservice.WebServiceListener;

public interface DatedEditionListWebserviceListener extends WebServiceListener {
    public void listProductParsed(KioskProducts products);
}
