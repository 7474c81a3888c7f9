/*
 * Holds the last seen message id and a user id, both primitive ints, and hands itself to the
 * visitor to report messages as seen.
 */
package com.bramebex.android.api.request.messages;

import com.bramebex.android.api.request.RestRequest;
import com.bramebex.android.api.request.RestRequestVisitor;

public class SeenMessageRequest extends RestRequest {

    public int lastSeenId;
    public int uid;

    public SeenMessageRequest(int lastSeenId, int uid) {

        this.lastSeenId = lastSeenId;
        this.uid = uid;
    }

    @Override
    public void accept(RestRequestVisitor visitor) {
        visitor.generateAndExecuteRequest(this);
    }
}
