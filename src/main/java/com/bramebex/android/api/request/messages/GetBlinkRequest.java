/*
 * Carries a reference id for fetching a blink and routes itself through accept to the visitor
 * overload for this type.
 */
package com.bramebex.android.api.request.messages;

import com.bramebex.android.api.request.RestRequest;
import com.bramebex.android.api.request.RestRequestVisitor;

public class GetBlinkRequest extends RestRequest {

    public Integer referenceId;

    public GetBlinkRequest(Integer referenceId) {
        this.referenceId = referenceId;
    }

    @Override
    public void accept(RestRequestVisitor visitor) {
        visitor.generateAndExecuteRequest(this);
    }
}
