/*
 * Requests a page of contents for one keyword, sent as the "tag" parameter; paging, the event flag
 * and parsing come from ContentsWebserviceBase.
 */
package com.e_i.presse.webservice.editorial.contentlist;

import androidx.annotation.NonNull;

import com.e_i.presse.core.webservice.JsonWebserviceParameters;

public class ContentsByKeywordWebservice extends ContentsWebserviceBase {

    public ContentsByKeywordWebservice(String keyword, boolean isEvent, int page, int size, @NonNull JsonWebserviceParameters parameters, final ContentsWebserviceListener wsListener) {

        super("grdc/list?", page, size, isEvent, parameters, wsListener);
        addParameter("tag", keyword);
    }

}
