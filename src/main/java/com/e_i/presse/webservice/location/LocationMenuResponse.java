/*
 * Response wrapper whose result type is CityWithAreaDto.
 */
package com.e_i.presse.webservice.location;

import com.e_i.presse.core.webservice.JsonResponseBase;

public class LocationMenuResponse extends JsonResponseBase<CityWithAreaDto> {
}
