/*
 * Callback fired with no data once a survey vote reply has parsed.
 */
package com.e_i.presse.webservice.editorial.gsoc;

import com.ei.webservice.WebServiceListener;

public interface SendSurveyVoteWebserviceListener extends WebServiceListener {
	void sendSurveyParsed();
}
