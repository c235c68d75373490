/*
 * Callback through which GetUserDataWebservice delivers the parsed user form data.
 */
package com.e_i.presse.webservice.user;

import com.ei.webservice.WebServiceListener;

/**
 * {@link GetUserDataWebservice} callback interface.
 */
public interface GetUserDataWebserviceListener extends WebServiceListener {

    void getFormParsed(UserDataDto userDataDto);
}
