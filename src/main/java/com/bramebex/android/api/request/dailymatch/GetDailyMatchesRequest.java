/*
 * Holds the last content id for a daily-match fetch. In accept, it passes itself to the visitor
 * overload chosen by its own static type.
 */
package com.bramebex.android.api.request.dailymatch;

import com.bramebex.android.api.request.RestRequest;
import com.bramebex.android.api.request.RestRequestVisitor;

public class GetDailyMatchesRequest extends RestRequest {

    public String lastContentId;

    public GetDailyMatchesRequest(String lastContentId) {
        this.lastContentId = lastContentId;
    }

    @Override
    public void accept(RestRequestVisitor visitor) {
        visitor.generateAndExecuteRequest(this);
    }
}
