/*
 * Response wrapper whose result is the TemplateList decoded by the template parser.
 */
package com.e_i.presse.webservice.template;

import com.e_i.presse.businessmodel.editorial.html.TemplateList;
import com.e_i.presse.core.webservice.JsonResponseBase;

public class TemplateHtmlResponse extends JsonResponseBase<TemplateList> {
}
