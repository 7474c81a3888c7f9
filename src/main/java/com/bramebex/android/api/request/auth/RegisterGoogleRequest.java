/*
 * Bundles profile fields, an avatar given as a URL or a Retrofit TypedOutput, and a Google id for
 * a registration call. The constructor turns the birthday Date into text, and accept hands the
 * object to the visitor's overload.
 */
package com.bramebex.android.api.request.auth;

import com.bramebex.android.api.request.RestRequest;
import com.bramebex.android.api.request.RestRequestVisitor;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import retrofit.mime.TypedOutput;

public class RegisterGoogleRequest extends RestRequest {

    public String username;
    public String gender;
    public String birthday;
    public String email;
    public String password;
    public String avatarUrl;
    public TypedOutput avatarFile;
    public String googleId;

    public RegisterGoogleRequest(String username, String gender, Date birthday, String email, String password,
                                 String avatarUrl, TypedOutput avatarFile, String googleId) {
        super();
        this.username = username;
        this.gender = gender;
        // A null birthday stays null. Otherwise SimpleDateFormat writes it as yyyy-MM-dd in the
        // default time zone, so a date of 5 March 1990 gives "1990-03-05".
        if (birthday != null) {
            this.birthday = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(birthday);
        }
        this.email = email;
        this.password = password;
        this.avatarUrl = avatarUrl;
        this.avatarFile = avatarFile;
        this.googleId = googleId;
    }

    @Override
    public void accept(RestRequestVisitor visitor) {
        visitor.generateAndExecuteRequest(this);
    }
}
