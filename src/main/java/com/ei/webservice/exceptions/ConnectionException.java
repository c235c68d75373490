/*
 * Wraps the underlying failure as its cause and keeps its own message, which getMessage returns in
 * place of anything derived from the cause.
 */
package com.ei.webservice.exceptions;

/**
 * Transport failure of a web service call: the request could not be sent or the response was not received.
 */
public class ConnectionException extends WebServiceException
{

	public final String message;

	public ConnectionException(String message, Throwable originalException)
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
