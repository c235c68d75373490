/*
 * Response envelope for the election configuration request; its result is a single
 * ElectionConfiguration, with all handling inherited from JsonResponseBase.
 */
package com.e_i.presse.webservice.election;

import com.e_i.presse.businessmodel.ElectionConfiguration;
import com.e_i.presse.core.webservice.JsonResponseBase;

public class ElectionConfigurationResponse extends JsonResponseBase<ElectionConfiguration>  {

    public ElectionConfigurationResponse(){
        super();
    }
}
