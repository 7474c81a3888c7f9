/*
 * Request with no fields of its own for the accept-all call. accept selects the visitor overload
 * for this type, and toString shows the inherited sessionKey.
 */
package com.bramebex.android.api.request.connect;

import com.bramebex.android.api.request.RestRequest;
import com.bramebex.android.api.request.RestRequestVisitor;

public class PostConnectionsAcceptAllRequest extends RestRequest {

    public PostConnectionsAcceptAllRequest() {
        super();
    }

    @Override
    public void accept(RestRequestVisitor visitor) {
        visitor.generateAndExecuteRequest(this);
    }

    @Override
    public String toString() {
        return "PostConnectionsAcceptAllRequest [sessionKey=" + sessionKey + "]";
    }
}
