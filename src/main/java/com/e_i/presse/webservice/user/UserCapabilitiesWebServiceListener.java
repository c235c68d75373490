package com.e_i.presse.webservice.user;

import com.e_i.presse.businessmodel.UserCapabilities;
import com.ei.webservice.WebServiceListener;

/**
 * Callback interface for the {@link UserCapabilitiesWebService} responses.
 */
public interface UserCapabilitiesWebServiceListener extends WebServiceListener {

    /**
     * Called with the parsed capabilities, which may be null for a non-object result.
     */
    void userCapabilitiesParsed(UserCapabilities capabilities);
}
