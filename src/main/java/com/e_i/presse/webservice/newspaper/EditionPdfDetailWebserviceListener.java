/*
 * Declares the callback through which a parsed DatedEdition is passed back.
 */
package com.e_i.presse.webservice.newspaper;

import com.e_i.presse.businessmodel.newspaper.DatedEdition;
import com.ei.webservice.WebServiceListener;

public interface EditionPdfDetailWebserviceListener extends WebServiceListener {
    void editionDetailParsed(DatedEdition datedEdition);
}
