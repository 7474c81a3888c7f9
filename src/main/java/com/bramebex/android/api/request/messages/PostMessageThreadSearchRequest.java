/*
 * Carries the search query text for message threads and hands itself to the visitor, which
 * generates and executes the request.
 */
package com.bramebex.android.api.request.messages;

import com.bramebex.android.api.request.RestRequest;
import com.bramebex.android.api.request.RestRequestVisitor;

public class PostMessageThreadSearchRequest extends RestRequest {

    public String query;

    public PostMessageThreadSearchRequest(String query) {
        this.query = query;
    }

    @Override
    public void accept(RestRequestVisitor visitor) {
        visitor.generateAndExecuteRequest(this);
    }
}
