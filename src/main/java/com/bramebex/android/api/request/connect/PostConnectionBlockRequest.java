/*
 * Names one user to block by id. accept dispatches to the visitor's overload for this type, and
 * toString prints only targetUid.
 */
package com.bramebex.android.api.request.connect;

import com.google.gson.annotations.SerializedName;
import com.bramebex.android.api.request.RestRequest;
import com.bramebex.android.api.request.RestRequestVisitor;

public class PostConnectionBlockRequest extends RestRequest {

    /**
     * Serialized by Gson as target_uid, the only field this class declares.
     */
    @SerializedName("target_uid")
    public Integer targetUid;

    public PostConnectionBlockRequest(Integer targetUid) {
        super();
        this.targetUid = targetUid;
    }

    public PostConnectionBlockRequest(Integer targetUid, String source, String type) {
        this.targetUid = targetUid;
    }

    @Override
    public void accept(RestRequestVisitor visitor) {
        visitor.generateAndExecuteRequest(this);
    }

    @Override
    public String toString() {
        return "PostConnectionBlockRequest{" +
                "targetUid=" + targetUid +
                '}';
    }
}
