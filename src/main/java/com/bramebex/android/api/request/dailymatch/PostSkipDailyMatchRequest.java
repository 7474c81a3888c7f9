/*
 * Holds the user id of a daily match to skip. Accept hands the object to the visitor's overload
 * for this class, which builds and runs the call.
 */
package com.bramebex.android.api.request.dailymatch;

import com.bramebex.android.api.request.RestRequest;
import com.bramebex.android.api.request.RestRequestVisitor;

public class PostSkipDailyMatchRequest extends RestRequest {

    public Integer targetUid;

    public PostSkipDailyMatchRequest(Integer targetUid) {
        this.targetUid = targetUid;
    }

    @Override
    public void accept(RestRequestVisitor visitor) {
        visitor.generateAndExecuteRequest(this);
    }
}
