/*
 * Holds a thread id, a tempId and the text to send, all set once by the constructor. Accept gives
 * the object to the visitor, which builds and runs the request.
 */
package com.bramebex.android.api.request.messages;

import com.bramebex.android.api.request.RestRequest;
import com.bramebex.android.api.request.RestRequestVisitor;

public class SendMessageV2Request extends RestRequest {

    public int threadUid;
    public int tempId;
    public String text;

    public SendMessageV2Request(int threadUid, int tempId, String text) {
        this.threadUid = threadUid;
        this.tempId = tempId;
        this.text = text;
    }

    @Override
    public void accept(RestRequestVisitor visitor) {
        visitor.generateAndExecuteRequest(this);
    }
}
