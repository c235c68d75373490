package com.e_i.presse.webservice.checkresource;

import com.ei.webservice.WebServiceListener;

/**
 * This interface allows the developer to specify, with the type safety of Java 5, what kind of object
 * is passed as an argument in the {@link CheckResourceWebServiceListener#checkResourceParsed(Boolean)} method.
 */
public interface CheckResourceWebServiceListener extends WebServiceListener {

    /**
     * Called with the parsed result of the check, which may be null.
     */
    void checkResourceParsed(Boolean result);

}
