/*
 * Holds sign-up fields and an optional avatar as a Retrofit TypedFile. Unlike
 * RegisterGoogleRequest, the birthday arrives already as a string and is stored unchanged. accept
 * routes the object to the visitor.
 */
package com.bramebex.android.api.request.auth;

import com.bramebex.android.api.request.RestRequest;
import com.bramebex.android.api.request.RestRequestVisitor;

import retrofit.mime.TypedFile;

public class RegisterRequest extends RestRequest {

    public String username;
    public String uid;
    public String gender;
    public String birthday;
    public String email;
    public String password;
    /**
     * TypedFile pairs a file on disk with a MIME type.
     */
    public TypedFile avatarFile;

    public RegisterRequest(String username, String gender, String birthday, String email, String password,
                           TypedFile avatarFile) {
        super();
        this.username = username;
        this.gender = gender;
        this.birthday = birthday;
        this.email = email;
        this.password = password;
        this.avatarFile = avatarFile;
    }

    @Override
    public void accept(RestRequestVisitor visitor) {
        visitor.generateAndExecuteRequest(this);
    }

}
