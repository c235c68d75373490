/*
 * Callback for the town search request; townListParsed receives the list of towns taken from the
 * parsed response.
 */
package com.e_i.presse.webservice.election;

import com.e_i.presse.businessmodel.ElectionTown;
import com.ei.webservice.WebServiceListener;

import java.util.List;

public interface ElectionTownSearchWebserviceListener extends WebServiceListener {

    void townListParsed(List<ElectionTown> townList);
}
