package com.ei.webservice;

/**
 * Any parsed web service response.
 */
public interface WebServiceResponseInterface {
}
