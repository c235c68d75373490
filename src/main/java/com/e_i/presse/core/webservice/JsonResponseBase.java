/*
 * Holds the two public fields a JSON reply maps onto, a success flag and a typed result, with
 * getters that return them unchanged.
 */
package com.e_i.presse.core.webservice;

import com.ei.webservices.WebServiceResponse;

public abstract class JsonResponseBase<T> extends WebServiceResponse
{
    public boolean success;
    public T       result;

    /* *************************************************************************
     * 1 - Getters
     ************************************************************************ */
    public T getResult()
    {
        return result;
    }

    public boolean getSuccess()
    {
        return success;
    }
}
