/*
 * Reply to sending purchase info, carrying back an order id string.
 */
package com.bramebex.android.api.response.purchases;

import com.google.gson.annotations.SerializedName;
import com.bramebex.android.api.response.RestResponse;

public class SendPurchaseInfoResponse extends RestResponse {
    /**
     * Exposes the "order_id" key name for code outside this class.
     */
    public static final String FIELD_ORDER_ID = "order_id";

    @SerializedName(FIELD_ORDER_ID)
    public String orderId;
}
