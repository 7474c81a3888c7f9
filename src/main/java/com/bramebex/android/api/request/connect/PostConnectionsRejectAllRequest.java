/*
 * Request with no fields of its own for the reject-all call. accept selects the visitor overload
 * for this type, and toString shows the inherited sessionKey.
 */
package com.bramebex.android.api.request.connect;

import com.bramebex.android.api.request.RestRequest;
import com.bramebex.android.api.request.RestRequestVisitor;

public class PostConnectionsRejectAllRequest extends RestRequest {

    public PostConnectionsRejectAllRequest() {
        super();
    }

    @Override
    public void accept(RestRequestVisitor visitor) {
        visitor.generateAndExecuteRequest(this);
    }

    @Override
    public String toString() {
        return "PostConnectionsRejectAllRequest [sessionKey=" + sessionKey + "]";
    }
}
