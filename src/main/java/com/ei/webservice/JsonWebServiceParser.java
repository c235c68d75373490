/*
 * Holds one parsed response object of type T, and subclasses name its concrete class through
 * getWSResponseClass.
 */
package com.ei.webservice;

public abstract class JsonWebServiceParser<T extends WebServiceResponseInterface> {
    public T webServiceResponse;

    public T getWebServiceResponse() {
        return webServiceResponse;
    }
    public void setWebServiceResponse(T webServiceResponse) {
        this.webServiceResponse = webServiceResponse;
    }

    public abstract Class<T> getWSResponseClass();
}
