/*
 * Wraps a device token for a logout call and dispatches itself to the visitor's LogoutRequest
 * overload.
 */
package com.bramebex.android.api.request.auth;

import com.bramebex.android.api.request.RestRequest;
import com.bramebex.android.api.request.RestRequestVisitor;

public class LogoutRequest extends RestRequest {

    public String deviceToken;

    public LogoutRequest(String deviceToken) {
        super();
        this.deviceToken = deviceToken;
    }

    @Override
    public void accept(RestRequestVisitor visitor) {
        visitor.generateAndExecuteRequest(this);
    }

    @Override
    public String toString() {
        // Reports the sessionKey field inherited from RestRequest.
        return "LogoutRequest [sessionKey=" + sessionKey + "]";
    }
}
