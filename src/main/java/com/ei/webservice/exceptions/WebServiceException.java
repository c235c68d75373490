/*
 * Base checked exception for web service failures. It keeps the causing throwable only in its own
 * public field, which the accessors read and replace; it is not set as the standard cause.
 */
package com.ei.webservice.exceptions;

public class WebServiceException extends Exception
{
	
	public Throwable originalException;
	
	public WebServiceException(Throwable originalException)
	{
		this.originalException = originalException;
	}

	/**
	 * @return the originalException
	 */
	public Throwable getOriginalException()
	{
		return originalException;
	}

	/**
	 * @param originalException the originalException to set
	 */
	public void setOriginalException(Exception originalException)
	{
		this.originalException = originalException;
	}

}
