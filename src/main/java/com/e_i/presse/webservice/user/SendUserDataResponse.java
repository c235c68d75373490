package com.e_i.presse.webservice.user;

import com.e_i.presse.core.webservice.JsonResponseBase;

/**
 * Json representation of a {@link com.e_i.presse.webservice.JsonWebserviceBase} response, which result is a string indicating if error or success.
 */
public class SendUserDataResponse extends JsonResponseBase<String> {
}
