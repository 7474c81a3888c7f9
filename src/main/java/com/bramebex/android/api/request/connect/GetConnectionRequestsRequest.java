/*
 * Parameterless request for the connection-requests call. It carries nothing of its own beyond
 * what RestRequest provides, such as the sessionKey printed by toString.
 */
package com.bramebex.android.api.request.connect;

import com.bramebex.android.api.request.RestRequest;
import com.bramebex.android.api.request.RestRequestVisitor;

@Deprecated
public class GetConnectionRequestsRequest extends RestRequest {

    public GetConnectionRequestsRequest() {
        super();
    }

    @Override
    public void accept(RestRequestVisitor visitor) {
        visitor.generateAndExecuteRequest(this);
    }

    @Override
    public String toString() {
        return "GetConnectionRequestsRequest [sessionKey=" + sessionKey + "]";
    }
}
