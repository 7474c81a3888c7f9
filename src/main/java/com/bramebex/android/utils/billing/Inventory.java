/*
 * Holds what one inventory query returned in two maps keyed by product id: item details and owned
 * purchases. The package-private add methods fill the maps, and the public getters read them.
 */
package com.bramebex.android.utils.billing;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * What queryInventoryAsync found: the owned purchases and the details of the asked items.
 */
public class Inventory {

    private final Map<String, SkuDetails> mSkuMap = new HashMap<>();
    private final Map<String, Purchase> mPurchaseMap = new HashMap<>();

    public SkuDetails getSkuDetails(String sku) {
        return mSkuMap.get(sku);
    }

    /**
     * Each call returns a new list, so changing the list leaves the map as it is. The order
     * follows the HashMap and is not fixed.
     */
    public List<Purchase> getAllPurchases() {
        return new ArrayList<>(mPurchaseMap.values());
    }

    void addSkuDetails(SkuDetails details) {
        mSkuMap.put(details.getSku(), details);
    }

    /**
     * A second purchase with the same product id replaces the first.
     */
    void addPurchase(Purchase purchase) {
        mPurchaseMap.put(purchase.getSku(), purchase);
    }
}
