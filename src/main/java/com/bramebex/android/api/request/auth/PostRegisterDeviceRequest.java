/*
 * Carries one device token; accept routes the object to the visitor's overload for
 * PostRegisterDeviceRequest, which builds and executes the call.
 */
package com.bramebex.android.api.request.auth;

import com.bramebex.android.api.request.RestRequest;
import com.bramebex.android.api.request.RestRequestVisitor;

public class PostRegisterDeviceRequest extends RestRequest {

    public String deviceToken;

    public PostRegisterDeviceRequest(String deviceToken) {
        this.deviceToken = deviceToken;
    }

    @Override
    public void accept(RestRequestVisitor visitor) {
        visitor.generateAndExecuteRequest(this);
    }

}
