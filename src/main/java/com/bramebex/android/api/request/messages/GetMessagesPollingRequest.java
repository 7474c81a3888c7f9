/*
 * Holds a target user, a cursor id and a result limit for polling messages. Accept then passes the
 * object to the visitor.
 */
package com.bramebex.android.api.request.messages;

import com.bramebex.android.api.request.RestRequest;
import com.bramebex.android.api.request.RestRequestVisitor;

@Deprecated
public class GetMessagesPollingRequest extends RestRequest {

    public Integer targetUid;
    public Integer lastContentId;
    public Integer limit;

    public GetMessagesPollingRequest(Integer targetUid, Integer lastContentId, int limit) {
        this.targetUid = targetUid;
        this.lastContentId = lastContentId;
        this.limit = limit;

        // A negative limit is replaced by 50, so -1 yields 50, while 0 and positive values are
        // kept as given.
        if (this.limit < 0) {
            this.limit = 50;
        }
    }

    @Override
    public void accept(RestRequestVisitor visitor) {
        visitor.generateAndExecuteRequest(this);
    }
}
