/*
 * Requests the most-viewed content list from the grdc/listbymostviewed endpoint. It sends three
 * request parameters: the item cap, the look-back window in hours and an exclusion value. A new
 * ContentsJsonParser reads each reply. On success, the contents, dimensions, item count, event and
 * dfp fields of the parsed ContentsDto go to the listener, but only when it implements
 * ContentsWebserviceListener.
 */
package com.e_i.presse.webservice.editorial.contentlist;

import androidx.annotation.NonNull;

import com.e_i.presse.core.webservice.JsonWebserviceParameters;
import com.e_i.presse.webservice.JsonWebserviceBase;
import com.ei.webservice.WebServiceListener;

public class MostViewedWebservice extends JsonWebserviceBase<ContentsJsonParser> {

	public MostViewedWebservice(int nbItemsMax, int sinceNbHours, String exclude, @NonNull JsonWebserviceParameters wsParameters, ContentsWebserviceListener listener) {
		super("grdc/listbymostviewed", wsParameters, listener);
		addParameter("nbMax", nbItemsMax);
		addParameter("sinceNHours", sinceNbHours);
		addParameter("exclude", exclude);
	}

	@Override
	public ContentsJsonParser getParser() {
		return new ContentsJsonParser();
	}

	@Override
	public void handleParserSuccess(ContentsJsonParser parser) {
		if (parser != null) {
			WebServiceListener listener = getWsListener();
			// A listener of any other type is skipped without a callback.
			if (listener != null && listener instanceof ContentsWebserviceListener) {
				ContentsDto content = parser.getWebServiceResponse().getResult();
				((ContentsWebserviceListener) listener).contentListParsed(content.contents, content.dimensions,
						content.numberOfItems, content.event, content.dfp);
			}
		}
	}
}
