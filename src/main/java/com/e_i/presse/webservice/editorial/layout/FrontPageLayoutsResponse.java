/*
 * Response wrapper whose result is the list of front-page layouts returned by the home-page call.
 */
package com.e_i.presse.webservice.editorial.layout;

import com.e_i.presse.businessmodel.editorial.layout.FrontPageLayout;
import com.e_i.presse.core.webservice.JsonResponseBase;

import java.util.List;

public class FrontPageLayoutsResponse extends JsonResponseBase<List<FrontPageLayout>> {
}
