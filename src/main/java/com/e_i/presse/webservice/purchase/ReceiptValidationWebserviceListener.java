/*
 * Callback pair for receipt validation: the parsed PurchaseOrderDto on success, or the return code
 * and message on failure.
 */
package com.e_i.presse.webservice.purchase;

import com.ei.webservice.WebServiceListener;

public interface ReceiptValidationWebserviceListener extends WebServiceListener {

    void receiptValidationParsed(PurchaseOrderDto purchaseOrderDto);

    void receiptValidationFailed(int returnCode, String message);

}
