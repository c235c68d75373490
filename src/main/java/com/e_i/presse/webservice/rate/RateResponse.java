/*
 * Response type whose result is a single RateCampaign, read by RateJsonParser.
 */
package com.e_i.presse.webservice.rate;

import com.e_i.presse.businessmodel.RateCampaign;
import com.e_i.presse.core.webservice.JsonResponseBase;

public class RateResponse extends JsonResponseBase<RateCampaign> {
}
