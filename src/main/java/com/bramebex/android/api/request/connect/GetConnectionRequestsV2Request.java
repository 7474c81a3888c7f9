/*
 * Carries no fields of its own; its only role is to select the visitor's overload for
 * GetConnectionRequestsV2Request when accept is called.
 */
package com.bramebex.android.api.request.connect;

import com.bramebex.android.api.request.RestRequest;
import com.bramebex.android.api.request.RestRequestVisitor;

public class GetConnectionRequestsV2Request extends RestRequest {

    public GetConnectionRequestsV2Request() {
        super();
    }

    @Override
    public void accept(RestRequestVisitor visitor) {
        visitor.generateAndExecuteRequest(this);
    }
}
