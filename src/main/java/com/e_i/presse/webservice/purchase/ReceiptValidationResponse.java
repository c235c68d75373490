/*
 * Response wrapper whose result is the PurchaseOrderDto from receipt validation.
 */
package com.e_i.presse.webservice.purchase;

import com.e_i.presse.core.webservice.JsonResponseBase;

public class ReceiptValidationResponse extends JsonResponseBase<PurchaseOrderDto> {
}
