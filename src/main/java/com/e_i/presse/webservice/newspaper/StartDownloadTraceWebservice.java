/*
 * Sends the start-of-download trace request and passes the returned string to the listener. The
 * constructors chain, so the widest one sends start=1, key, book and page. For key "k", book 3 and
 * page 7, it adds start=1, key=k, book=3 and page=7.
 */
package com.e_i.presse.webservice.newspaper;

import com.e_i.presse.webservice.XmlWebserviceBase;
import com.ei.webservice.WebServiceListener;

public class StartDownloadTraceWebservice extends XmlWebserviceBase<DownloadTraceParser> {


    public StartDownloadTraceWebservice(String key, StartDownloadTraceWebserviceListener listener) {
        super("Code_WS=WS_GJNU_Package", listener);
        addParameter("start", "1");
        addParameter("key", key);
    }

    public StartDownloadTraceWebservice(String key, int bookId, StartDownloadTraceWebserviceListener listener) {
        // Reuses the key-only constructor, so start and key are always added before book.
        this(key, listener);
        addParameter("book", bookId);
    }

    public StartDownloadTraceWebservice(String key, int bookId, int pageId, StartDownloadTraceWebserviceListener listener) {
        // Builds on the book constructor, so a page trace always carries its book too.
        this(key, bookId, listener);
        addParameter("page", pageId);
    }

    @Override
    public DownloadTraceParser getParser() {
        return new DownloadTraceParser();
    }

    @Override
    public void handleParserSuccess(DownloadTraceParser parser) {
        // The parser's string result reaches the listener only when it implements
        // StartDownloadTraceWebserviceListener.
        if (parser != null){
            WebServiceListener wsListener = getWsListener();
            if (wsListener != null && wsListener instanceof StartDownloadTraceWebserviceListener){
                ((StartDownloadTraceWebserviceListener)wsListener).downloadTraceParsed(parser.getResult());
            }
        }
    }
}
