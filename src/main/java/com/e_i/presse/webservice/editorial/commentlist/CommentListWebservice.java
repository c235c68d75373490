/*
 * Requests one page of comments for an object from the listcomment endpoint, and hands the parsed
 * list to a CommentListWebserviceListener. getParser supplies a fresh CommentListJsonParser, and
 * handleParserSuccess forwards that parser's result.
 */
package com.e_i.presse.webservice.editorial.commentlist;

import androidx.annotation.NonNull;

import com.e_i.presse.core.webservice.JsonWebserviceParameters;
import com.e_i.presse.webservice.JsonWebserviceBase;
import com.ei.webservice.WebServiceListener;

public class CommentListWebservice extends JsonWebserviceBase<CommentListJsonParser> {
    public CommentListWebservice(String objectId, int pageNum, int pageSize, @NonNull JsonWebserviceParameters parameters, CommentListWebserviceListener wsListener) {
        super("listcomment?", parameters, wsListener);
        addParameter("objectId", objectId);
        // Page number and page size are sent as decimal strings, and no range check is made here.
        addParameter("pageNum", Integer.toString(pageNum));
        addParameter("pageSize", Integer.toString(pageSize));
    }

    @Override
    public CommentListJsonParser getParser() {
        return new CommentListJsonParser();
    }

    @Override
    public void handleParserSuccess(CommentListJsonParser parser) {
        if (parser != null) {
            WebServiceListener listener = getWsListener();
            // Only a CommentListWebserviceListener is notified; any other listener type is skipped
            // silently. The response's available value goes out as the total count.
            if (listener != null && listener instanceof CommentListWebserviceListener) {
                ((CommentListWebserviceListener) listener).commentListParsed(parser.getWebServiceResponse().getResult(), parser.getWebServiceResponse().available);
            }
        }
    }
}
