/*
 * Request with no fields of its own. Its accept dispatches it to the visitor overload that matches
 * this class's type.
 */
package com.bramebex.android.api.request.misc;

import com.bramebex.android.api.request.RestRequest;
import com.bramebex.android.api.request.RestRequestVisitor;

public class GetReportOptionsRequest extends RestRequest {

    @Override
    public void accept(RestRequestVisitor visitor) {
        visitor.generateAndExecuteRequest(this);
    }
}
