package com.e_i.presse.webservice.user;

import com.ei.webservice.WebServiceListener;

/**
 * Callback interface for the {@link ModifyPasswordWebservice} responses.
 */
public interface ModifyPasswordWebserviceListener extends WebServiceListener {

    /**
     * Receives the server's result string for the password change.
     */
    void modifyPasswordParsed(String error);

}
