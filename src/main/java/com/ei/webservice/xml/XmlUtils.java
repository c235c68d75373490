/*
 * Runs an EIXmlParser over an InputSource with a namespace-aware SAX reader. It then turns the
 * parser's returnCode and returnMessage into a success flag, or into a WebServiceException sent
 * through the caller. Parsing must come first, since the codes are read from the parser
 * afterwards.
 */
package com.ei.webservice.xml;

import com.ei.webservice.WebService;
import com.ei.webservice.WebServiceListener;
import com.ei.webservice.exceptions.ServiceException;
import com.ei.webservice.exceptions.SessionException;
import com.ei.webservice.exceptions.XmlParserException;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

/**
 * XML counterpart of JSONUtils: parses a response with a SAX handler and reports the errors to
 * the caller.
 */
public class XmlUtils
{
	/**
	 * The reader is namespace aware, so handlers receive the element names as localName.
	 */
	public static void parseInputSource(EIXmlParser parser, InputSource inputSource) throws Exception
	{
		// A new factory and reader are made on every call, so no reader is reused between parses.
		SAXParserFactory factory = SAXParserFactory.newInstance();
		factory.setNamespaceAware(true);
		XMLReader reader = factory.newSAXParser().getXMLReader();
		// The parser serves as both the content handler and the error handler, so it must
		// implement ContentHandler and ErrorHandler.
		reader.setContentHandler(parser);
		reader.setErrorHandler(parser);
		reader.parse(inputSource);
	}

	/**
	 * Same order as JSONUtils: a parse error gives XmlParserException; then a success code returns
	 * true; then the expire code (or a code requesting a new session) gives SessionException;
	 * any other code, including the -1 of a document without code_retour, gives ServiceException.
	 */
	public static boolean parseInputSourceAndHandleErrorsAndDefaultMessages(EIXmlParser parser, InputSource input, WebServiceListener listener, WebService caller)
	{
		try
		{
			parseInputSource(parser, input);
		}
		catch (Exception e)
		{
			// Every failure, whether SAX or I/O, is wrapped with the cause's message, and
			// returning false skips the code checks.
			caller.notifyErrorToListener(new XmlParserException(e.getMessage(), e), caller);
			return false;
		}

		if (caller.isReturnCodeSuccess(parser.returnCode))
		{
			return true;
		}

		// A null expire code skips the first test, leaving only isReturnCodeRequestingNewSession
		// to signal a session end.
		if ((caller.getExpireReturnCode() != null && caller.getExpireReturnCode() == parser.returnCode)
				|| caller.isReturnCodeRequestingNewSession(parser.returnCode))
		{
			caller.notifyErrorToListener(new SessionException(parser.returnMessage, null), caller);
		}
		else
		{
			caller.notifyErrorToListener(new ServiceException(parser.returnCode, parser.returnMessage), caller);
		}
		return false;
	}
}
