/*
 * Checked exception carrying an underlying throwable in a public field with accessors; the
 * superclass gets no message and no cause.
 */
package com.ei.webservice.exceptions;

public class ParserException extends Exception
{

	public Throwable	originalException;


	public ParserException(Throwable originalException)
	{
		super();
		this.originalException = originalException;
	}


	public Throwable getOriginalException()
	{
		return this.originalException;
	}


	public void setOriginalException(Exception originalException)
	{
		this.originalException = originalException;
	}

}
