/*
 * Pairs a target user with a permission string for a photo permission call. The three constants
 * give "ON", "OFF" and "REQUEST", but the constructor stores whatever string it is given. Accept
 * hands the object to the visitor.
 */
package com.bramebex.android.api.request.messages;

import com.bramebex.android.api.request.RestRequest;
import com.bramebex.android.api.request.RestRequestVisitor;

public class PostPhotoPermissionRequest extends RestRequest {

    public static final String PERMISSION_ON = "ON";
    public static final String PERMISSION_OFF = "OFF";
    public static final String PERMISSION_REQUEST = "REQUEST";

    public Integer targetUid;
    public String permission;

    public PostPhotoPermissionRequest(Integer targetUid, String permission) {
        this.targetUid = targetUid;
        this.permission = permission;
    }

    @Override
    public void accept(RestRequestVisitor visitor) {
        visitor.generateAndExecuteRequest(this);
    }
}
