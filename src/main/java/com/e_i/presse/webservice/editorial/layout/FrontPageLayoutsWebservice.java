/*
 * Fetches the home-page layouts from grdc/homepages with no extra parameters. Each call creates a
 * FrontPageLayoutsJsonParser, whose shared Gson applies the layout and block adapters. On success
 * the parsed list goes to frontPageLayoutsParsed when the listener implements
 * FrontPageLayoutsWebserviceListener.
 */
package com.e_i.presse.webservice.editorial.layout;

import androidx.annotation.NonNull;

import com.e_i.presse.core.webservice.JsonWebserviceParameters;
import com.e_i.presse.webservice.JsonWebserviceBase;
import com.ei.webservice.WebServiceListener;

public class FrontPageLayoutsWebservice extends JsonWebserviceBase<FrontPageLayoutsJsonParser> {

	public FrontPageLayoutsWebservice(@NonNull JsonWebserviceParameters wsParameters, FrontPageLayoutsWebserviceListener wsListener) {
		super("grdc/homepages", wsParameters, wsListener);
	}

	@Override
	public FrontPageLayoutsJsonParser getParser() {
		return new FrontPageLayoutsJsonParser();
	}

	@Override
	public void handleParserSuccess(FrontPageLayoutsJsonParser parser) {
		if (parser != null) {
			WebServiceListener listener = getWsListener();
			if (listener != null && listener instanceof FrontPageLayoutsWebserviceListener) {
				((FrontPageLayoutsWebserviceListener) listener).frontPageLayoutsParsed(parser.getWebServiceResponse().getResult());
			}
		}
	}
}
