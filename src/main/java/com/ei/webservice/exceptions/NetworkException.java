/*
 * Holds a message and the cause of the failure; getMessage is overridden to return exactly the
 * message passed in, even null.
 */
package com.ei.webservice.exceptions;

/**
 * The device had no network connectivity when the web service call started.
 */
public class NetworkException extends WebServiceException
{

	public final String message;

	public NetworkException(String message, Throwable originalException)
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
