/*
 * Carries either a webservice result or a failure. The result constructor marks success with code
 * 0; the throwable constructor keeps the exception's message and maps its type to a return code.
 */
package com.e_i.presse.core.repository;

import com.ei.webservice.exceptions.ConnectionException;
import com.ei.webservice.exceptions.NetworkException;

public class NetworkResponse<T> {

	public boolean successful;
	public T result;
	public String errorMessage;
	public int returnCode;

	public NetworkResponse(T result) {
		this.successful = true;
		this.result = result;
		this.returnCode = ErrorCode.NO_DATA_ERROR_CODE;
	}

	public NetworkResponse(Throwable throwable) {
		this.successful = false;
		this.returnCode = getReturnCode(throwable);
		this.errorMessage = throwable.getMessage();
		this.result = null;
	}

	/**
	 * NetworkException or ConnectionException map to -1; any other throwable, and null, map to -2.
	 */
	public static int getReturnCode(Throwable throwable) {
		return (throwable instanceof NetworkException || throwable instanceof ConnectionException)
				? ErrorCode.NETWORK_ERROR_CODE
				: ErrorCode.ERROR_CODE;
	}
}
