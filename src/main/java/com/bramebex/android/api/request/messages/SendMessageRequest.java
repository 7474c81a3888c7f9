/*
 * Pairs a target user id with the message text to send, and passes itself to the
 * RestRequestVisitor, which builds and executes the call.
 */
package com.bramebex.android.api.request.messages;

import com.bramebex.android.api.request.RestRequest;
import com.bramebex.android.api.request.RestRequestVisitor;

public class SendMessageRequest extends RestRequest {

    public Integer targetUid;
    public String message;

    public SendMessageRequest(Integer targetUid, String message) {
        this.targetUid = targetUid;
        this.message = message;
    }

    @Override
    public void accept(RestRequestVisitor visitor) {
        visitor.generateAndExecuteRequest(this);
    }
}
