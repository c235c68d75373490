package com.e_i.presse.webservice.user;

import com.e_i.presse.businessmodel.Town;
import com.ei.webservice.WebServiceListener;

import java.util.List;

public interface CitySearchWebserviceListener extends WebServiceListener {

    /**
     * List of towns parsed from webservice response.
     *
     * @param townList list of towns corresponding to the given postal code
     */
    void townListParsed(List<Town> townList);

}
