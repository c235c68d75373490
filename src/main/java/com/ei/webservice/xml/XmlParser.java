package com.ei.webservice.xml;

import com.ei.utils.Log;

import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Base SAX handler for parsing XML responses.
 */
@Deprecated
public class XmlParser extends DefaultHandler {

	@Deprecated
	public String buffer = null;
	public int returnCode = -1;
	public String returnMessage = "";
	public long timestamp = System.currentTimeMillis();

	public XmlParser() {
	}

	public String changeCommaToPoint(String stringToFix) {
		// Takes the argument as a regex; a comma has no special meaning, so every comma becomes a
		// point.
		return stringToFix.replaceAll(",", ".");
	}

	@Override
	public void characters(char ch[], int start, int length) throws SAXException {

		String lecture = new String(ch, start, length);

		if (buffer == null) {
			buffer = lecture;
		} else {
			// Each chunk makes a new string, so a long text node split into many SAX chunks costs
			// quadratic time.
			buffer += lecture;
		}
	}

	@Override
	public void endDocument() throws SAXException {
		// Logs the time since this handler was constructed, which includes any wait before parsing
		// began, not parsing alone.
		Log.d("parse response in " + (System.currentTimeMillis() - timestamp));
	}

	/**
	 * Return the part before the space in the string : for "2014-05-18 13:30" returns "2014-05-18" and
	 * "2014-5-2 14:30" return 2014-5-2
	 *
	 * @param toParse
	 * @return
	 * @throws StringIndexOutOfBoundsException
	 */
	public String getDayFromDate(String toParse) throws StringIndexOutOfBoundsException {
		// Splits on every single space, so "2014-05-18 13:30" gives two parts but a double space
		// or a trailing seconds part gives more and throws.
		String parsedTab[] = toParse.split(" ");
		// Anything other than exactly one date part and one time part is rejected, including a
		// value with no space at all.
		if (parsedTab.length != 2) {
			throw new StringIndexOutOfBoundsException();
		}
		return parsedTab[0];
	}

	/**
	 * Return the part after the space in the string : for "2014-05-18 13:30" returns "13:30" and "2014-5-2 14:30"
	 * return 14:30
	 *
	 * @param toParse
	 * @return
	 * @throws StringIndexOutOfBoundsException
	 */
	public String getHourFromDate(String toParse) throws StringIndexOutOfBoundsException {
		String parsedTab[] = toParse.split(" ");
		if (parsedTab.length != 2) {
			throw new StringIndexOutOfBoundsException();
		}
		return parsedTab[1];
	}
}
