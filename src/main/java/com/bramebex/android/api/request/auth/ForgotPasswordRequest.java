/*
 * Carries a login for the password-reset call, stamped at construction with the app version, a
 * device id from TinglingApp and the fixed type "ANDROID". accept hands the object to the
 * visitor's overload for ForgotPasswordRequest, which builds and runs the call.
 */
package com.bramebex.android.api.request.auth;

import com.bramebex.android.TinglingApp;
import com.bramebex.android.api.request.RestRequest;
import com.bramebex.android.api.request.RestRequestVisitor;

public class ForgotPasswordRequest extends RestRequest {

    public String login;
    public String version;
    public String udid;
    public String type;

    public ForgotPasswordRequest(String login) {
        super();
        this.login = login;
        this.version = TinglingApp.getAppVersionName();
        this.type = "ANDROID";
        this.udid = TinglingApp.getDeviceId_2();
    }

    @Override
    public void accept(RestRequestVisitor visitor) {
        visitor.generateAndExecuteRequest(this);
    }

    @Override
    public String toString() {
        return "ForgotPasswordRequest [login=" + login + ", version=" + version + ", udid=" + udid + ", type=" + type +
                "]";
    }
}
