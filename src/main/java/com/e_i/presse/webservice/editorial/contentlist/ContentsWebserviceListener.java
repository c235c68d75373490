/*
 * Callback through which ContentsWebserviceBase delivers a parsed content page with its
 * dimensions, server item count, event and ad targeting.
 */
package com.e_i.presse.webservice.editorial.contentlist;

import com.e_i.presse.businessmodel.DfpTargeting;
import com.e_i.presse.businessmodel.editorial.AnalyticsDimensions;
import com.e_i.presse.businessmodel.editorial.content.ContentLight;
import com.ei.webservice.WebServiceListener;

import java.util.List;

public interface ContentsWebserviceListener extends WebServiceListener {
    void contentListParsed(List<ContentLight> contents, AnalyticsDimensions dimensions, int numberOfItems, ContentLight event, DfpTargeting dfp);
}
