/*
 * Reports one user with a reason and free-text comments. No field carries @SerializedName, so any
 * Gson mapping uses the Java names targetUid, reason and comments; accept dispatches to the
 * visitor.
 */
package com.bramebex.android.api.request.connect;

import com.bramebex.android.api.request.RestRequest;
import com.bramebex.android.api.request.RestRequestVisitor;

public class PostConnectionReportRequest extends RestRequest {

    public Integer targetUid;
    public String reason;
    public String comments;

    public PostConnectionReportRequest(Integer targetUid, String reason, String comments) {
        this.targetUid = targetUid;
        this.reason = reason;
        this.comments = comments;
    }

    @Override
    public void accept(RestRequestVisitor visitor) {
        visitor.generateAndExecuteRequest(this);
    }
}
