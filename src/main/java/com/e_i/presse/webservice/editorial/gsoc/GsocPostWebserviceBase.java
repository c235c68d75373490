/*
 * Base for the POST calls in this package: postcomment?, setrate? and incrementviewcount?.
 * Subclasses supply the relative URL and their own parameters. This class forces POST and adds the
 * webservice version, the application token, the terminal mode and the API key to the parameters.
 */
package com.e_i.presse.webservice.editorial.gsoc;

import androidx.annotation.NonNull;

import com.e_i.presse.ApplicationData;
import com.e_i.presse.core.webservice.JsonWebserviceParameters;
import com.e_i.presse.webservice.JsonWebserviceBase;
import com.ei.webservice.WebService;
import com.ei.webservice.WebServiceListener;
import com.ei.webservice.json.JSONParser;

public abstract class GsocPostWebserviceBase<T extends JSONParser> extends JsonWebserviceBase<T> {

	public GsocPostWebserviceBase(String relativeUrl, @NonNull JsonWebserviceParameters wsParameters, WebServiceListener wsListener) {
		super(relativeUrl, wsParameters, wsListener);
	}

	@Override
	public void addDefaultParameters(){
		addParameter("_wsversion", ApplicationData.getWebserviceVersion());
		addParameter("pTokenApplication", ApplicationData.getWebserviceToken());
		addParameter("pTerminalMode", "3");
		addParameter("apikey", ApplicationData.getGsocApplicationKey());
	}

	@Override
	public WebService.HTTP_METHOD getHttpMethod() {
		return WebService.HTTP_METHOD.POST;
	}
}
