package com.e_i.presse.webservice.user;

import com.e_i.presse.core.webservice.JsonResponseBase;

/**
 * Json representation of a {@link com.e_i.presse.webservice.JsonWebserviceBase} response, which result is the customer area menu.
 */
public class CustomerAreaMenuResponse extends JsonResponseBase<CustomerAreaMenuDto> {
}
