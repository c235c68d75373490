/*
 * Callback through which ContentsByBlockWebservice delivers the blocks, event, analytics
 * dimensions and ad targeting of a parsed block-list response; ContentsByBlockWebServiceListener2
 * implements it.
 */
package com.e_i.presse.webservice.editorial.contentlist;

import com.e_i.presse.businessmodel.DfpTargeting;
import com.e_i.presse.businessmodel.editorial.AnalyticsDimensions;
import com.e_i.presse.businessmodel.editorial.content.ContentLight;
import com.e_i.presse.businessmodel.editorial.layout.KeywordBlock;
import com.ei.webservice.WebServiceListener;

import java.util.List;

public interface ContentsByBlockWebserviceListener extends WebServiceListener {

    void contentsByBlockParsed(List<KeywordBlock> result, ContentLight event, AnalyticsDimensions dimensions, DfpTargeting dfp);
}
