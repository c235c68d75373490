/*
 * Base SAX parser that clears the text buffer whenever an element starts, then reads the return
 * code and return message elements into the inherited returnCode and returnMessage fields when
 * they end. Subclasses fill result, which getResult returns.
 */
package com.e_i.presse.core.webservice;

import com.ei.webservice.xml.EIXmlParser;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Parser de type de base pour les réponses de webservices xml
 */
public abstract class XmlParserBase<T> extends EIXmlParser
{
    public T result;

    /* *************************************************************************
     * 1 - Override Parser
     ************************************************************************ */

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException
    {
        super.startElement(uri, localName, qName, attributes);

        // Done after the parent handles the start tag, so text for this element starts from an
        // empty buffer.
        resetBuffer();
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException
    {
        if (getBuffer() != null)
        {
            if (localName.equals("code_retour"))
            {
                try
                {
                    returnCode = Integer.valueOf(getBuffer());
                }
                catch (final NumberFormatException e)
                {
                    // A non-numeric code, for example "abc", stops parsing with a SAXException
                    // that carries the raw text.
                    throw new SAXException("return code = " + getBuffer());
                }
            }
            else if (localName.equals("msg_retour"))
            {
                // supprime le commentaire xml en tête du message
                if (getBuffer().indexOf("<!--") != -1)
                {
                    final int i = getBuffer().indexOf("-->");
                    // Deletes everything up to and including the closing marker. For example, in
                    // "<!--x-->Hello" the marker "-->" starts at index 5, so characters 0 to 7 are
                    // removed, leaving "Hello".
                    getStringBuilder().delete(0, i + 3);
                }
                returnMessage = getBuffer();
            }
        }
    }

    /* *************************************************************************
     * 2 - Getters
     ************************************************************************ */

    /**
     * @return le résultat de la lecture du flux xml
     */
    public T getResult()
    {
        return result;
    }
}
