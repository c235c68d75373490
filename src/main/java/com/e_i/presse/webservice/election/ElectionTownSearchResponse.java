/*
 * Response envelope for the town search request; its result is a list of ElectionTown, with all
 * handling inherited from JsonResponseBase.
 */
package com.e_i.presse.webservice.election;

import com.e_i.presse.businessmodel.ElectionTown;
import com.e_i.presse.core.webservice.JsonResponseBase;

import java.util.List;

public class ElectionTownSearchResponse extends JsonResponseBase<List<ElectionTown>> {

    public ElectionTownSearchResponse(){
        super();
    }
}
