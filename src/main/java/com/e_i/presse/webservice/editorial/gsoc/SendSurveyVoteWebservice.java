/*
 * Sends a survey vote through the XML webservice base under the WS_Voter code, passing the survey
 * id and the chosen option position. On a successful parse it calls sendSurveyParsed with no
 * arguments. The listener learns only that the vote went through; the parsed content is not passed
 * on.
 */
package com.e_i.presse.webservice.editorial.gsoc;

import com.e_i.presse.webservice.XmlWebserviceBase;
import com.ei.webservice.WebServiceListener;

public class SendSurveyVoteWebservice extends XmlWebserviceBase<SendSurveyVoteParser> {

	public SendSurveyVoteWebservice(String surveyId, String choice, SendSurveyVoteWebserviceListener wsListener) {
		super("Code_WS=WS_Voter", wsListener);
		addParameter("pSondageId", surveyId);
		addParameter("pOptionPosition", choice);
	}

	@Override
	public SendSurveyVoteParser getParser() {
		return new SendSurveyVoteParser();
	}

	@Override
	public void handleParserSuccess(SendSurveyVoteParser parser) {
		if(parser != null){
			WebServiceListener listener = getWsListener();
			if(listener != null && listener instanceof SendSurveyVoteWebserviceListener){
				((SendSurveyVoteWebserviceListener) listener).sendSurveyParsed();
			}
		}
	}
}
