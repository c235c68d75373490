/*
 * Abstract JSON parser whose subclasses also receive the URI of the file that the response text
 * belongs to.
 */
package com.ei.webservice.json;

import android.net.Uri;

import com.ei.webservice.JsonWebServiceParser;
import com.ei.webservice.WebServiceResponseInterface;

public abstract class FileParser<T extends WebServiceResponseInterface> extends JsonWebServiceParser<T>
{
	
	public abstract void parseWebServiceResponse(Uri fileUri, String response);
}
