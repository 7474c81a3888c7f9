/*
 * Keeps a purchase's item type, raw JSON and signature exactly as they were given. The constructor
 * parses the order id, product id and token from that JSON once. Malformed JSON throws
 * JSONException there, and any field the JSON lacks becomes an empty string through optString.
 */
package com.bramebex.android.utils.billing;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A purchase as the billing service reports it: the purchase JSON and its signature.
 */
public class Purchase {

    private final String mItemType;
    private final String mOriginalJson;
    private final String mSignature;
    private final String mOrderId;
    private final String mSku;
    private final String mToken;

    public Purchase(String itemType, String jsonPurchaseInfo, String signature) throws JSONException {
        mItemType = itemType;
        mOriginalJson = jsonPurchaseInfo;
        mSignature = signature;
        JSONObject json = new JSONObject(jsonPurchaseInfo);
        mOrderId = json.optString("orderId");
        mSku = json.optString("productId");
        // The token comes from "purchaseToken" and, only when that key is absent, from "token".
        // When both are missing, the token is an empty string.
        mToken = json.optString("purchaseToken", json.optString("token"));
    }

    public String getItemType() {
        return mItemType;
    }

    public String getOrderId() {
        return mOrderId;
    }

    public String getSku() {
        return mSku;
    }

    public String getToken() {
        return mToken;
    }

    public String getOriginalJson() {
        return mOriginalJson;
    }

    public String getSignature() {
        return mSignature;
    }
}
