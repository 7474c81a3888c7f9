/*
 * Names the user whose connection is accepted. accept hands the object to the matching visitor
 * overload, and toString prints the target id with the inherited sessionKey.
 */
package com.bramebex.android.api.request.connect;

import com.google.gson.annotations.SerializedName;
import com.bramebex.android.api.request.RestRequest;
import com.bramebex.android.api.request.RestRequestVisitor;

public class PostConnectionAcceptRequest extends RestRequest {

    /**
     * Gson maps this field to the key target_uid.
     */
    @SerializedName("target_uid")
    public Integer targetUid;

    public PostConnectionAcceptRequest(Integer targetUid) {
        super();
        this.targetUid = targetUid;
    }

    @Override
    public void accept(RestRequestVisitor visitor) {
        visitor.generateAndExecuteRequest(this);
    }

    @Override
    public String toString() {
        return "PostConnectionAcceptRequest [targetUid=" + targetUid + ", sessionKey=" + sessionKey + "]";
    }
}
