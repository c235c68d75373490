/*
 * Keeps the parse failure as its cause. The one-argument constructor copies the cause's own
 * message, and getMessage returns that stored message instead of one built from the cause.
 */
package com.ei.webservice.exceptions;

/**
 * The response of a web service could not be parsed (XML or JSON).
 */
public class XmlParserException extends WebServiceException
{

	public final String message;

	public XmlParserException(Exception originalException)
	{
		this(originalException.getMessage(), originalException);
	}

	public XmlParserException(String message, Exception originalException)
	{
		super(originalException);
		this.message = message;
	}

	@Override
	public String getMessage()
	{
		return message;
	}
}
