/*
 * Requests a page of contents filtered by both a type and a keyword, sent as "type" and "tag".
 * withEvent is always false, and paging and parsing come from ContentsWebserviceBase.
 */
package com.e_i.presse.webservice.editorial.contentlist;

import androidx.annotation.NonNull;

import com.e_i.presse.core.webservice.JsonWebserviceParameters;

public class ContentsByTypeWebservice extends ContentsWebserviceBase {
    public ContentsByTypeWebservice(String type, String keyword, int page, int size, @NonNull JsonWebserviceParameters parameters, final ContentsWebserviceListener wsListener) {
        super("grdc/listbytype?", page, size, false, parameters, wsListener);
        addParameter("type", type);
        addParameter("tag", keyword);
    }

}
