/*
 * Callback through which CreateAccountWebService reports the created User and whether in-app
 * purchases should be restored.
 */
package com.e_i.presse.webservice.user;

import com.e_i.presse.businessmodel.User;
import com.ei.webservice.WebServiceListener;

public interface CreateAccountWebServiceListener extends WebServiceListener {

    void accountCreationParsed(User user, boolean shouldRestoreInAppPurchase);
}
