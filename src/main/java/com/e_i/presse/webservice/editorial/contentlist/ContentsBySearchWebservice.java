/*
 * Requests a page of search results for the given text, sent as "filter". withEvent is always
 * false, and parsing comes from ContentsWebserviceBase.
 */
package com.e_i.presse.webservice.editorial.contentlist;

import androidx.annotation.NonNull;

import com.e_i.presse.core.webservice.JsonWebserviceParameters;

public class ContentsBySearchWebservice extends ContentsWebserviceBase {

    public ContentsBySearchWebservice(String searchKeywords, int page, int size, @NonNull JsonWebserviceParameters parameters, ContentsWebserviceListener wsListener) {
        super("grdc/search?", page, size, false, parameters, wsListener);
        addParameter("filter", searchKeywords);
    }
}
