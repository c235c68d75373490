package com.e_i.presse.webservice.user;

/**
 * Callback interface for the {@link LogoutWebservice}
 */
public interface LogoutWebserviceListener {


    /**
     * Reports the logout outcome with an error id and an error flag.
     */
    void onResponse(int errorId,boolean error);
}
