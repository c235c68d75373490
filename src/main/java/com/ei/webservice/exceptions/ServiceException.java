/*
 * Web service error that carries a numeric result code and a message, and can wrap the exception
 * behind it.
 */
package com.ei.webservice.exceptions;

public class ServiceException extends WebServiceException
{
	/**
	 * Both constructors always overwrite the -1 and empty defaults.
	 */
	public int resultCode = -1;
	public String resultMessage = "";

	public ServiceException(int resultCode, String resultMessage, Exception e)
	{
		super(e);
		this.resultCode = resultCode;
		this.resultMessage = resultMessage;
	}
	
	public ServiceException(int resultCode, String resultMessage)
	{
		super(null);
		this.resultCode = resultCode;
		this.resultMessage = resultMessage;
	}
	
	
}
