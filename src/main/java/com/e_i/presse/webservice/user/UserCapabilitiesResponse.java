package com.e_i.presse.webservice.user;

import com.e_i.presse.businessmodel.UserCapabilities;
import com.e_i.presse.core.webservice.JsonResponseBase;

/**
 * Json representation of a {@link com.e_i.presse.webservice.JsonWebserviceBase} response, which result is the user capabilities.
 */
public class UserCapabilitiesResponse extends JsonResponseBase<UserCapabilities> {
}
