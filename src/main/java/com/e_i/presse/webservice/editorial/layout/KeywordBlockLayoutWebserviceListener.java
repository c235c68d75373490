/*
 * Callback for the keyword block layout request, adding to the general webservice listener a
 * method that receives the parsed keyword blocks.
 */
package com.e_i.presse.webservice.editorial.layout;

import com.e_i.presse.businessmodel.editorial.layout.KeywordBlockLayout;
import com.ei.webservice.WebServiceListener;

import java.util.List;

public interface KeywordBlockLayoutWebserviceListener extends WebServiceListener {
    void keywordBlockLayoutParsed(List<KeywordBlockLayout> keywordBlocks);
}
