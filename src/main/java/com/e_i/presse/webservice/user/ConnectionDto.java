/*
 * Holds a decoded connection result: a User built from the username with a null second argument,
 * plus three flags that default to false. ConnectionDtoDeserializer creates it only when the
 * username is non-empty.
 */
package com.e_i.presse.webservice.user;

import com.e_i.presse.businessmodel.User;

import java.io.Serializable;

public class ConnectionDto implements Serializable{

    public User user;
    public boolean hasValidatedCGU = false;
    public boolean shouldRestoreInAppPurchase = false;
    public boolean isAnonymous = false;

    public ConnectionDto(String username, boolean hasValidatedCGU, boolean shouldRestoreInAppPurchase, boolean isAnonymous){
        this.user = new User(username, null);
        this.hasValidatedCGU = hasValidatedCGU;
        this.shouldRestoreInAppPurchase = shouldRestoreInAppPurchase;
        this.isAnonymous = isAnonymous;
    }

}
