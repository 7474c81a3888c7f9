/*
 * Holds the credentials for a login call, plus the app version and device id read from TinglingApp
 * when the object is built. accept passes the object to the visitor overload for LoginRequest.
 */
package com.bramebex.android.api.request.auth;

import com.bramebex.android.TinglingApp;
import com.bramebex.android.api.request.RestRequest;
import com.bramebex.android.api.request.RestRequestVisitor;

public class LoginRequest extends RestRequest {

    public String login;
    public String password;
    public String version;
    public String udid;

    public LoginRequest(String login, String password) {
        super();
        this.login = login;
        this.password = password;
        this.version = TinglingApp.getAppVersionName();
        this.udid = TinglingApp.getDeviceId_2();
    }

    @Override
    public void accept(RestRequestVisitor visitor) {
        visitor.generateAndExecuteRequest(this);
    }

    @Override
    public String toString() {
        // Prints asterisks in place of the password; every other field appears as stored.
        return "LoginRequest{" +
                "login='" + login + '\'' +
                ", password='***'" +
                ", version='" + version + '\'' +
                ", udid='" + udid + '\'' +
                '}';
    }
}
