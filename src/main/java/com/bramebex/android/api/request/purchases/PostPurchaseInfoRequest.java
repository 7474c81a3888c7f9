package com.bramebex.android.api.request.purchases;

import com.bramebex.android.api.request.RestRequest;
import com.bramebex.android.api.request.RestRequestVisitor;

/**
 * WebService api call from RestRequest class.
 * Post the must-have data of a successful purchase.
 */
public class PostPurchaseInfoRequest extends RestRequest {

    public String receivedData;
    public String email;

    public PostPurchaseInfoRequest(String receivedData, String email) {
        this.receivedData = receivedData;
        this.email = email;
    }

    @Override
    public void accept(RestRequestVisitor visitor) {
        visitor.generateAndExecuteRequest(this);
    }
}
