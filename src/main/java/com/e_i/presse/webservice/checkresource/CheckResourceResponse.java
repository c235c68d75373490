package com.e_i.presse.webservice.checkresource;

import com.e_i.presse.core.webservice.JsonResponseBase;

/**
 * This is the instance of the JSON response. It contains a {@link JsonResponseBase}
 * parametrized with the desired result, in this case a boolean.
 */
public class CheckResourceResponse extends JsonResponseBase<Boolean> {}
