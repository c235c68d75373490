/*
 * Callback for the election configuration request; electionConfigurationParsed receives the
 * deserialized configuration, which may be null.
 */
package com.e_i.presse.webservice.election;

import com.e_i.presse.businessmodel.ElectionConfiguration;
import com.ei.webservice.WebServiceListener;

public interface ElectionConfigurationWebserviceListener extends WebServiceListener {

    void electionConfigurationParsed(ElectionConfiguration config);
}
