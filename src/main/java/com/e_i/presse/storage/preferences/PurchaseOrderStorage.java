/*
 * Keeps a single PurchaseOrder as JSON under "purchase_order", converted with the Gson from
 * StorageUtils.getPurchaseOrderGson. Both fallback hooks return null, so a missing entry and
 * unreadable stored text look the same: no order.
 */
package com.e_i.presse.storage.preferences;

import com.e_i.presse.AppExecutors;
import com.e_i.presse.businessmodel.PurchaseOrder;
import com.e_i.presse.core.Preferences;
import com.e_i.presse.core.storage.StorageBase;

import java.lang.reflect.Type;

public class PurchaseOrderStorage extends StorageBase<PurchaseOrder> {

    /**
     * PurchaseOrder is not generic, so its class object can serve as the Type directly, with no
     * TypeToken.
     */
    public final static Type PURCHASE_ORDER_TYPE = PurchaseOrder.class;

    public PurchaseOrderStorage(Preferences prefs, AppExecutors executors) {
        super(prefs, executors);
    }

    @Override
    public PurchaseOrder deserializeData(String data) throws Exception {
        return StorageUtils.getPurchaseOrderGson().fromJson(data, PURCHASE_ORDER_TYPE);
    }

    @Override
    public String serializeData(PurchaseOrder data) throws Exception {
        return StorageUtils.getPurchaseOrderGson().toJson(data, PURCHASE_ORDER_TYPE);
    }

    @Override
    public String getStorageKey() {
        return "purchase_order";
    }

    @Override
    public PurchaseOrder handleDeserializationError(Exception e) {
        // Discards the exception and gives null, the same result as an empty entry.
        return null;
    }

    @Override
    public PurchaseOrder handleEmptyStorage() {
        return null;
    }

}
