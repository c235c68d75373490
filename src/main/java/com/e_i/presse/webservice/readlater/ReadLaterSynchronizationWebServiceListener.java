/*
 * Callback through which ReadLaterSynchronizationWebService hands over the entries parsed from the
 * synchronization reply.
 */
package com.e_i.presse.webservice.readlater;

import com.e_i.presse.businessmodel.editorial.content.ReadLaterContent;
import com.ei.webservice.WebServiceListener;

import java.util.List;

public interface ReadLaterSynchronizationWebServiceListener extends WebServiceListener {

    /**
     * Entries may have null key, date or state when the server omitted a field or sent an action
     * other than "ADD" or "DEL".
     */
    void ReadLaterSynchronizationParsed(List<ReadLaterContent> contentList);

}
