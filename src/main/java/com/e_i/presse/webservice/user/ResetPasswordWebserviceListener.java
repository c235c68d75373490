package com.e_i.presse.webservice.user;

import com.ei.webservice.WebServiceListener;

/**
 * Callback interface for the {@link ResetPasswordWebservice} responses.
 */
public interface ResetPasswordWebserviceListener extends WebServiceListener {

    /**
     * Receives the server's result string for the reset request.
     */
    void resetPasswordParsed(String error);
}
