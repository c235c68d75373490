/*
 * Callback for the InAppProductInformation parsed from a successful product request.
 */
package com.e_i.presse.webservice.purchase;

import com.e_i.presse.businessmodel.InAppProductInformation;
import com.ei.webservice.WebServiceListener;

public interface InAppProductInformationWebServiceListener extends WebServiceListener {

    void purchaseInformationParsed(InAppProductInformation productDescriptionDto);
}
