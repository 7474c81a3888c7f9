/*
 * Collects a thread id, a cursor id and a direction flag for fetching chat messages, converting
 * the caller's values into ints before the visitor sends them.
 */
package com.bramebex.android.api.request.messages;

import com.bramebex.android.api.request.RestRequest;
import com.bramebex.android.api.request.RestRequestVisitor;

public class GetChatMessagesRequest extends RestRequest {

    public int threadUid;
    public int lastContentId;
    public int reverse;

    public GetChatMessagesRequest(int threadUid, String lastContentId, boolean reverse) {
        this.threadUid = threadUid;
        // Integer.parseInt throws NumberFormatException at construction on null or non-numeric
        // text, so "120" gives 120 but "abc" fails here.
        this.lastContentId = Integer.parseInt(lastContentId);
        // The flag is stored as an int, so true becomes 1 and false becomes 0.
        this.reverse = reverse ? 1 : 0;
    }

    @Override
    public void accept(RestRequestVisitor visitor) {
        visitor.generateAndExecuteRequest(this);
    }
}
