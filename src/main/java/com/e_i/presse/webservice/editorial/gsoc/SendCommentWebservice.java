/*
 * Posts a comment to the postcomment? endpoint through the shared POST base, which adds the
 * version, token, terminal mode and API key. The comment carries a title, a text and an encoded
 * data value. On a successful parse the string result goes to sendCommentParsed if the listener
 * implements SendCommentWebserviceListener; other listeners receive nothing.
 */
package com.e_i.presse.webservice.editorial.gsoc;

import androidx.annotation.NonNull;

import com.e_i.presse.core.webservice.JsonWebserviceParameters;
import com.ei.webservice.WebServiceListener;

public class SendCommentWebservice extends GsocPostWebserviceBase<SendCommentJsonParser> {

	public SendCommentWebservice(String encData, String title, String text, @NonNull JsonWebserviceParameters wsParameters, SendCommentWebserviceListener wsListener) {
		super("postcomment?", wsParameters, wsListener);
		addParameter("encdata", encData);
		addParameter("title", title);
		addParameter("text", text);
	}

	@Override
	public SendCommentJsonParser getParser() {
		return new SendCommentJsonParser();
	}

	@Override
	public void handleParserSuccess(SendCommentJsonParser parser) {
		if (parser != null) {
			WebServiceListener listener = getWsListener();
			if (listener != null && listener instanceof SendCommentWebserviceListener) {
				((SendCommentWebserviceListener) listener).sendCommentParsed(parser.getWebServiceResponse().getResult());
			}
		}
	}
}
