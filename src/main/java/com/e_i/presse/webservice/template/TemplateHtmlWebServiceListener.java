/*
 * Callback through which TemplateHtmlWebService delivers the parsed TemplateList on success.
 */
package com.e_i.presse.webservice.template;

import com.e_i.presse.businessmodel.editorial.html.TemplateList;
import com.ei.webservice.WebServiceListener;

public interface TemplateHtmlWebServiceListener extends WebServiceListener {

    void hasParsedTemplate(TemplateList templateList);
}
