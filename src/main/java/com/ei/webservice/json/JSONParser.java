/*
 * Abstract JsonWebServiceParser; each subclass implements parseWebServiceResponse, which is given
 * the whole response as a String.
 */
package com.ei.webservice.json;

import com.ei.webservice.JsonWebServiceParser;
import com.ei.webservice.WebServiceResponseInterface;

/**
 * Parser of a JSON web service: fills the typed response from the response text.
 */
public abstract class JSONParser<T extends WebServiceResponseInterface> extends JsonWebServiceParser<T>
{

	public abstract void parseWebServiceResponse(String data);
}
