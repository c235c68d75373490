package com.e_i.presse.webservice.user;

import com.ei.webservice.WebServiceListener;

/**
 * Callback interface for the {@link SendUserDataWebservice} responses.
 */
public interface SendUserDataWebserviceListener extends WebServiceListener {

    /**
     * Receives the error key, or the success marker, from the form submission.
     */
    void submitFormParsed(String errorKey);
}
