/*
 * Reads a SAX InputSource fully into a string and passes it to the subclass's string-based
 * parseResponse. When a byte stream is present it is decoded as UTF-8; otherwise the character
 * stream is read.
 */
package com.e_i.presse.webservice.user;

import com.ei.webservice.JsonWebService;
import com.ei.webservice.exceptions.XmlParserException;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.xml.sax.InputSource;

public abstract class CitySearchParserBase<T> {

    public abstract List<T> parseResponse(JsonWebService ws, String json);

    public List<T> parseResponse(JsonWebService ws, InputSource is) {

        try {

            String xml;
            BufferedReader bufferedReader = null;
            // The byte stream takes precedence over the character stream, and the InputSource's
            // own encoding setting is not consulted.
            if (is.getByteStream() != null) {

                BufferedInputStream bufferedInputStream = new BufferedInputStream(is.getByteStream());
                bufferedInputStream.mark(1000000);

                bufferedReader = new BufferedReader(new InputStreamReader(bufferedInputStream, StandardCharsets.UTF_8));
            } else {
                bufferedReader = new BufferedReader(is.getCharacterStream());
            }

            StringBuilder sb = new StringBuilder();
            String line;
            // readLine strips line terminators and a newline is appended to each line, so CRLF
            // becomes LF and non-empty text always ends with a newline.
            while ((line = bufferedReader.readLine()) != null) {
                sb.append(line).append("\n");
            }
            xml = sb.toString();

            return parseResponse(ws, xml);

        } catch (Exception e) {
            // Read errors are reported to the listener and produce null, matching the subclass's
            // null-on-failure result.
            ws.notifyErrorToListener(new XmlParserException(e), ws);

            return null;
        }

    }

}
