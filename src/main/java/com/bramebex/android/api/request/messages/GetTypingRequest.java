/*
 * Pairs a target user id with an isTyping Integer, both stored without checks. Accept hands the
 * object to the visitor overload for this type, which builds and runs the request.
 */
package com.bramebex.android.api.request.messages;

import com.bramebex.android.api.request.RestRequest;
import com.bramebex.android.api.request.RestRequestVisitor;

public class GetTypingRequest extends RestRequest {

    public Integer targetUid;
    public Integer isTyping;

    public GetTypingRequest(Integer targetUid, Integer isTyping) {
        this.targetUid = targetUid;
        this.isTyping = isTyping;
    }

    @Override
    public void accept(RestRequestVisitor visitor) {
        visitor.generateAndExecuteRequest(this);
    }
}
