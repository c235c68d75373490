/*
 * Response wrapper whose result is a single InAppProductInformation.
 */
package com.e_i.presse.webservice.purchase;

import com.e_i.presse.businessmodel.InAppProductInformation;
import com.e_i.presse.core.webservice.JsonResponseBase;

public class InAppProductInformationResponse extends JsonResponseBase<InAppProductInformation> {
}
