/*
 * Callback that receives the parsed areas and cities of a location-menu request.
 */
package com.e_i.presse.webservice.location;

import com.ei.webservice.WebServiceListener;

public interface LocationMenuWebserviceListener extends WebServiceListener {
    void locationsMenuParsed(CityWithAreaDto departmentList);
}
