/*
 * Holds the last order key and a page number for listing message threads, and hands itself to the
 * RestRequestVisitor, which builds and runs the call.
 */
package com.bramebex.android.api.request.messages;

import com.bramebex.android.api.request.RestRequest;
import com.bramebex.android.api.request.RestRequestVisitor;

public class GetMessageThreadsV2Request extends RestRequest {

    public int lastOrderKey;
    public int page;

    public GetMessageThreadsV2Request(int lastOrderKey, int page) {
        this.lastOrderKey = lastOrderKey;
        this.page = page;
    }

    @Override
    public void accept(RestRequestVisitor visitor) {
        visitor.generateAndExecuteRequest(this);
    }
}
