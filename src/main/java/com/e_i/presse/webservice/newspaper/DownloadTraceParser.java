/*
 * Pulls one string out of the trace answer. When a "download" element closes, the text getBuffer
 * holds becomes the result; every other closing element goes to the base class.
 */
package com.e_i.presse.webservice.newspaper;

import com.e_i.presse.core.webservice.XmlParserBase;

import org.xml.sax.SAXException;

/**
 * Reads the answer of the download trace calls: the tracking key, in the "download" element, that
 * the end of the trace sends back as its "download" parameter.
 */
public class DownloadTraceParser extends XmlParserBase<String> {

    public static final String DOWNLOAD_KEY = "download";

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        if (DOWNLOAD_KEY.equals(localName)) {
            // If the answer holds several download elements, the last one closed wins.
            result = getBuffer();
        } else {
            super.endElement(uri, localName, qName);
        }
    }
}
