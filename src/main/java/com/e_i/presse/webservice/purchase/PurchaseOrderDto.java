/*
 * Serializable holder that pairs the PurchaseOrder from receipt validation with the email,
 * password and price returned with it. Its public fields are set as given, and the deserializer
 * leaves any of them null when the reply lacks it.
 */
package com.e_i.presse.webservice.purchase;

import com.e_i.presse.businessmodel.PurchaseOrder;

import java.io.Serializable;

public class PurchaseOrderDto implements Serializable {

    public PurchaseOrder purchaseOrder;
    public String email;
    public String password;
    public Double price;

    public PurchaseOrderDto(PurchaseOrder purchaseOrder, String email, String password, Double price) {
        this.purchaseOrder = purchaseOrder;
        this.email = email;
        this.password = password;
        this.price = price;
    }
}
