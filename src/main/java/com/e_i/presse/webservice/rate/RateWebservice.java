/*
 * Calls "gmob/ratingvalidation" for one edition id, parses the reply with a fresh RateJsonParser,
 * and passes the resulting RateCampaign to the listener. Only listeners that implement
 * RateWebServiceListener receive that result.
 */
package com.e_i.presse.webservice.rate;

import androidx.annotation.NonNull;

import com.e_i.presse.core.utils.StringUtils;
import com.e_i.presse.core.webservice.JsonWebserviceParameters;
import com.e_i.presse.webservice.JsonWebserviceBase;
import com.ei.webservice.WebServiceListener;

public class RateWebservice extends JsonWebserviceBase<RateJsonParser> {

    public RateWebservice(String idEdition, @NonNull JsonWebserviceParameters webServiceParameter, WebServiceListener wsListener) {
        super("gmob/ratingvalidation", webServiceParameter, wsListener);
        // A null or empty edition id is still sent. The parameter then carries the two-character
        // quoted empty string instead of being left out.
        addParameter("key", StringUtils.isEmpty(idEdition) ? "\"\"" : idEdition);
    }


    @Override
    public RateJsonParser getParser() {
        return new RateJsonParser();
    }

    @Override
    public void handleParserSuccess(RateJsonParser parser) {
        if (parser != null) {
            WebServiceListener listener = getWsListener();
            // Any other WebServiceListener gets no success callback from this method.
            if (listener != null && listener instanceof RateWebServiceListener) {
                ((RateWebServiceListener) listener).hasParsedRatingValidation(
                        parser.getWebServiceResponse().getResult());
            }
        }
    }
}
