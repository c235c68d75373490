/*
 * Keeps one validated subscription order, holding its product, ids, store id and dates, and
 * compares orders by order id and expiration date.
 */
package com.e_i.presse.businessmodel;

import java.io.Serializable;
import java.util.Date;
import java.util.Objects;

/**
 * A subscription order the purchase web service validated. Two orders are the same when their
 * order ids and expiration dates are, so a renewal reads as a change.
 */
public class PurchaseOrder implements Serializable {

    public static final long serialVersionUID = 1L;

    public String productName;
    public String originalOrderId;
    public String orderId;
    public String storeId;
    public Date originalOrderDate;
    public Date expirationDate;

    public PurchaseOrder(String productName, String originalOrderId, String orderId, String storeId, Date originalOrderDate, Date expirationDate) {
        this.productName = productName;
        this.originalOrderId = originalOrderId;
        this.orderId = orderId;
        this.storeId = storeId;
        this.originalOrderDate = originalOrderDate;
        this.expirationDate = expirationDate;
    }

    public String getProductName() {
        return productName;
    }

    public String getOriginalOrderId() {
        return originalOrderId;
    }

    public String getOrderId() {
        return orderId;
    }

    public Date getOriginalOrderDate() {
        return originalOrderDate;
    }

    public Date getExpirationDate() {
        return expirationDate;
    }

    @Override
    public boolean equals(Object o) {
        // The product name, original order id, store id and original order date are ignored. The
        // same order id with an expiration date a month later is unequal, so a renewal shows up as
        // a different value.
        return o instanceof PurchaseOrder && Objects.equals(orderId, ((PurchaseOrder) o).orderId)
                && Objects.equals(expirationDate, ((PurchaseOrder) o).expirationDate);
    }

    @Override
    public int hashCode() {
        // Hashes the same two fields as equals.
        return Objects.hash(orderId, expirationDate);
    }
}
