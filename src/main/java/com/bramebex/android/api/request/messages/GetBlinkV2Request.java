/*
 * Carries a primitive int id, so it can never be null, for the blink fetch, and hands itself to
 * the visitor in accept.
 */
package com.bramebex.android.api.request.messages;

import com.bramebex.android.api.request.RestRequest;
import com.bramebex.android.api.request.RestRequestVisitor;

public class GetBlinkV2Request extends RestRequest {

    public int id;

    public GetBlinkV2Request(int id) {
        this.id = id;
    }

    @Override
    public void accept(RestRequestVisitor visitor) {
        visitor.generateAndExecuteRequest(this);
    }
}
