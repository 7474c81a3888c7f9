/*
 * Skips one user and records the source string passed with the skip. Both values are stored
 * unchecked, and accept hands the object to the visitor's overload for this type.
 */
package com.bramebex.android.api.request.connect;

import com.bramebex.android.api.request.RestRequest;
import com.bramebex.android.api.request.RestRequestVisitor;

public class PostSkipConnectionRequest extends RestRequest {

    public Integer targetUid;

    public String source;

    public PostSkipConnectionRequest(Integer targetUid, String source) {
        this.targetUid = targetUid;
        this.source = source;
    }

    @Override
    public void accept(RestRequestVisitor visitor) {
        visitor.generateAndExecuteRequest(this);
    }
}
