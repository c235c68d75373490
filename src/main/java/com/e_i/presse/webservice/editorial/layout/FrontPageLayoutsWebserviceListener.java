/*
 * Callback receiving the list of front-page layouts parsed from the home-page reply.
 */
package com.e_i.presse.webservice.editorial.layout;

import com.e_i.presse.businessmodel.editorial.layout.FrontPageLayout;
import com.ei.webservice.WebServiceListener;

import java.util.List;

public interface FrontPageLayoutsWebserviceListener extends WebServiceListener {
	void frontPageLayoutsParsed(List<FrontPageLayout> layouts);
}
