/*
 * Wraps a Facebook response string for a registration call, adding the fixed type "ANDROID" and a
 * device id taken from TinglingApp at construction. accept dispatches the object to the visitor.
 */
package com.bramebex.android.api.request.auth;

import com.bramebex.android.TinglingApp;
import com.bramebex.android.api.request.RestRequest;
import com.bramebex.android.api.request.RestRequestVisitor;

public class RegisterFbRequest extends RestRequest {

    public String type;
    public String uid;
    /**
     * Stored as given; the constructor neither parses nor checks it.
     */
    public String fbResponse;

    public RegisterFbRequest(String fbResponse) {
        super();
        this.fbResponse = fbResponse;
        type = "ANDROID";
        uid = TinglingApp.getDeviceId_2();
    }

    @Override
    public void accept(RestRequestVisitor visitor) {
        visitor.generateAndExecuteRequest(this);
    }

    @Override
    public String toString() {
        return "RegisterFbRequest [type=" + type + ", uid=" + uid + ", fbResponse=" + fbResponse + "]";
    }
}
