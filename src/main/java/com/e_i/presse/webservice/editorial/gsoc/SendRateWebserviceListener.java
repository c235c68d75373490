/*
 * Callback receiving the string result returned after a rating is sent.
 */
package com.e_i.presse.webservice.editorial.gsoc;

import com.ei.webservice.WebServiceListener;

public interface SendRateWebserviceListener extends WebServiceListener {
	void sendRateParsed(String result);
}
