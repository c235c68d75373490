/*
 * Result of account creation: a User built from the returned email with a null second argument,
 * and whether in-app purchases should be restored.
 */
package com.e_i.presse.webservice.user;

import com.e_i.presse.businessmodel.User;

import java.io.Serializable;

public class CreateAccountDto implements Serializable {

    public User user;
    public boolean shouldRestoreInAppPurchase;

    public CreateAccountDto(String email, boolean shouldRestoreInAppPurchase){
        this.user = new User(email, null);
        this.shouldRestoreInAppPurchase = shouldRestoreInAppPurchase;
    }
}
