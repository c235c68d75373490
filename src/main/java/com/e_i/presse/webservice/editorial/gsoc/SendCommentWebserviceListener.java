/*
 * Callback receiving the string result returned after a comment is posted.
 */
package com.e_i.presse.webservice.editorial.gsoc;

import com.ei.webservice.WebServiceListener;

public interface SendCommentWebserviceListener extends WebServiceListener {
	void sendCommentParsed(String result);
}
