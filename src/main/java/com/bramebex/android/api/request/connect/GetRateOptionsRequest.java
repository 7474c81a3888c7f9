/*
 * Carries a user id for the rate-options call. The id is a boxed Integer and may be null; accept
 * dispatches to the visitor's overload.
 */
package com.bramebex.android.api.request.connect;

import com.bramebex.android.api.request.RestRequest;
import com.bramebex.android.api.request.RestRequestVisitor;

public class GetRateOptionsRequest extends RestRequest {

    public Integer uid;

    public GetRateOptionsRequest(Integer uid) {
        this.uid = uid;
    }

    @Override
    public void accept(RestRequestVisitor visitor) {
        visitor.generateAndExecuteRequest(this);
    }
}
