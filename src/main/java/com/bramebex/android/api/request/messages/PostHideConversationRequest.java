/*
 * Holds the id of the user whose conversation is to be hidden and passes itself to the
 * RestRequestVisitor in accept.
 */
package com.bramebex.android.api.request.messages;

import com.bramebex.android.api.request.RestRequest;
import com.bramebex.android.api.request.RestRequestVisitor;

public class PostHideConversationRequest extends RestRequest {

    public Integer targetUid;

    public PostHideConversationRequest(Integer targetUid) {
        this.targetUid = targetUid;
    }

    @Override
    public void accept(RestRequestVisitor visitor) {
        visitor.generateAndExecuteRequest(this);
    }
}
