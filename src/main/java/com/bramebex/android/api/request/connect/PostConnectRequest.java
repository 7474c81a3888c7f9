/*
 * Sends a connect action toward one user, with a source string and a type string. @SerializedName
 * maps each field to its JSON key, and accept routes the object to the visitor overload.
 */
package com.bramebex.android.api.request.connect;

import com.google.gson.annotations.SerializedName;
import com.bramebex.android.api.request.RestRequest;
import com.bramebex.android.api.request.RestRequestVisitor;

public class PostConnectRequest extends RestRequest {

    @SerializedName("source")
    public String source;

    @SerializedName("target_uid")
    public Integer targetUid;

    @SerializedName("type")
    public String type;

    /**
     * All three arguments are stored unchecked, so null or empty values pass straight through to
     * the visitor.
     */
    public PostConnectRequest(String source, Integer targetUid, String type) {
        super();
        this.source = source;
        this.targetUid = targetUid;
        this.type = type;
    }

    @Override
    public void accept(RestRequestVisitor visitor) {
        visitor.generateAndExecuteRequest(this);
    }

    @Override
    public String toString() {
        return "PostConnectRequest [source=" + source + ", targetUid=" + targetUid + ", type=" + type + ", sessionKey=" +
                sessionKey + "]";
    }
}
