/*
 * Callback receiving a User together with the CGU, in-app purchase restore and anonymous flags,
 * the same fields that ConnectionDto carries.
 */
package com.e_i.presse.webservice.user;

import com.e_i.presse.businessmodel.User;
import com.ei.webservice.WebServiceListener;

public interface ConnectWebserviceListener extends WebServiceListener {

    void connectParsed(User user, boolean hasValidatedCGU, boolean shouldRestoreInAppPurchase, boolean isAnonymous);
}
