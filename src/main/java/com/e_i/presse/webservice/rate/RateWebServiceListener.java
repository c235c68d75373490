/*
 * Callback that RateWebservice calls with the parsed RateCampaign, which is null when validation
 * was not true.
 */
package com.e_i.presse.webservice.rate;

import com.e_i.presse.businessmodel.RateCampaign;
import com.ei.webservice.WebServiceListener;

public interface RateWebServiceListener extends WebServiceListener {
    void hasParsedRatingValidation(RateCampaign rate);
}
