package com.ei.webservice.xml;

import org.xml.sax.SAXException;

/**
 * XmlParser that accumulates the character data in a StringBuilder.
 */
public class EIXmlParser extends XmlParser {
	public StringBuilder bufferBuilder = null;

	@Override
	public void characters(char ch[], int start, int length) throws SAXException {
		if (bufferBuilder == null) {
			bufferBuilder = new StringBuilder();
		}
		
		// Appends in place, so SAX chunks of one text node cost linear time instead of the
		// repeated concatenation in the base class.
		bufferBuilder.append(ch, start, length);
		// Clears the cached string so the next getBuffer call rebuilds it from the grown builder.
		buffer = null;
	}
	
	public String getBuffer() {
		// Builds the string lazily and caches it; returns null when no character data has arrived
		// since the last reset.
		if (buffer == null && bufferBuilder != null) {
			buffer = bufferBuilder.toString();
		}
		return buffer;
	}

	/**
	 * Retrieve the string builder used in the parser, might be null before we parse XML with 'characters'
	 */
	public StringBuilder getStringBuilder() {
		return bufferBuilder;
	}

	/**
	 * Reset the string builder to the initial empty state
	 */
	public void resetBuffer() {
		bufferBuilder = null;
		buffer = null;
	}
}
