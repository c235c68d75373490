/*
 * Carries an optional message and cause; the no-argument constructor leaves both null, so
 * getMessage then returns null.
 */
package com.ei.webservice.exceptions;

/**
 * The session is over (expired, or the server asks for a new one): the user must log in again.
 */
public class SessionException extends WebServiceException
{

	public final String message;

	public SessionException()
	{
		this(null, null);
	}

	public SessionException(String message, Throwable originalException)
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
