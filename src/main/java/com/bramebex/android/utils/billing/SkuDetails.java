/*
 * Parses one item's store listing from JSON in the constructor into a product id, a display price,
 * the price in micros and a title. Malformed JSON throws JSONException. Absent text fields become
 * empty strings, and an absent amount becomes zero.
 */
package com.bramebex.android.utils.billing;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Store listing of one item (product id, localized price and title), parsed from the service's JSON.
 */
public class SkuDetails {

    private final String mSku;
    private final String mPrice;
    private final long mPriceAmountMicros;
    private final String mTitle;

    public SkuDetails(String json) throws JSONException {
        JSONObject o = new JSONObject(json);
        mSku = o.optString("productId");
        mPrice = o.optString("price");
        // Micros are millionths of the currency unit, so 1990000 stands for 1.99. An absent or
        // non-numeric value gives 0.
        mPriceAmountMicros = o.optLong("price_amount_micros");
        mTitle = o.optString("title");
    }

    public String getSku() {
        return mSku;
    }

    public String getPrice() {
        return mPrice;
    }

    public long getPriceAmountMicros() {
        return mPriceAmountMicros;
    }

    public String getTitle() {
        return mTitle;
    }
}
