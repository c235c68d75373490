package com.e_i.presse.webservice.checkversion;

import com.e_i.presse.businessmodel.ApplicationVersionState;
import com.e_i.presse.core.webservice.JsonResponseBase;

/**
 * This is the instance of the JSON response. It contains a {@link JsonResponseBase}
 * parametrized with the desired result, in this case a {@link ApplicationVersionState}.
 */
public class CheckVersionResponse extends JsonResponseBase<ApplicationVersionState> {}
