/*
 * Posts a rating for an object to the setrate? endpoint through the shared POST base. The url
 * argument is sent under the encdata key. The integer rate is sent as its decimal string, so 4
 * goes out as "4". A successful parse passes the string result to sendRateParsed on a
 * SendRateWebserviceListener.
 */
package com.e_i.presse.webservice.editorial.gsoc;

import androidx.annotation.NonNull;

import com.e_i.presse.core.webservice.JsonWebserviceParameters;
import com.ei.webservice.WebServiceListener;

public class SendRateWebservice extends GsocPostWebserviceBase<SendRateJsonParser> {

	public SendRateWebservice(String objectId, String url, int rate, @NonNull JsonWebserviceParameters wsParameters, SendRateWebserviceListener wsListener) {
		super("setrate?", wsParameters, wsListener);
		addParameter("objectid", objectId);
		addParameter("encdata", url);
		addParameter("rate", Integer.toString(rate));
	}

	@Override
	public SendRateJsonParser getParser() {
		return new SendRateJsonParser();
	}

	@Override
	public void handleParserSuccess(SendRateJsonParser parser) {
		if (parser != null) {
			WebServiceListener listener = getWsListener();
			if (listener != null && listener instanceof SendRateWebserviceListener) {
				((SendRateWebserviceListener) listener).sendRateParsed(parser.getWebServiceResponse().getResult());
			}
		}
	}
}
