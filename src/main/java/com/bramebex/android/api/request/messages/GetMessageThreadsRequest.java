/*
 * Holds a page number and page size for listing message threads, passing itself to the visitor's
 * overload for this class in accept.
 */
package com.bramebex.android.api.request.messages;

import com.bramebex.android.api.request.RestRequest;
import com.bramebex.android.api.request.RestRequestVisitor;

@Deprecated
public class GetMessageThreadsRequest extends RestRequest {

    public int page;
    public int perPage;

    public GetMessageThreadsRequest(int page, int perPage) {
        this.page = page;
        this.perPage = perPage;
    }

    @Override
    public void accept(RestRequestVisitor visitor) {
        visitor.generateAndExecuteRequest(this);
    }
}
