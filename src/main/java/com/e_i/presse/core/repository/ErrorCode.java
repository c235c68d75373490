/*
 * Return codes set by NetworkResponse: 0 on success, -1 for network failures and -2 for any other
 * failure.
 */
package com.e_i.presse.core.repository;

public class ErrorCode {

	public static final int NO_DATA_ERROR_CODE = 0;

	public static final int NETWORK_ERROR_CODE = -1;

	public static final int ERROR_CODE = -2;
}
