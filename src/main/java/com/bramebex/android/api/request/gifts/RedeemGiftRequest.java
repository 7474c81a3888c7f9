/*
 * Wraps the id of a gift to redeem and passes itself to the RestRequestVisitor, which generates
 * and executes the matching request.
 */
package com.bramebex.android.api.request.gifts;

import com.bramebex.android.api.request.RestRequest;
import com.bramebex.android.api.request.RestRequestVisitor;

public class RedeemGiftRequest extends RestRequest {

    public String giftId;

    public RedeemGiftRequest(String giftId) {
        this.giftId = giftId;
    }

    @Override
    public void accept(RestRequestVisitor visitor) {
        visitor.generateAndExecuteRequest(this);
    }
}
