package com.bramebex.android.api.request.purchases;

import com.bramebex.android.api.request.RestRequest;
import com.bramebex.android.api.request.RestRequestVisitor;

/**
 * WebService api call from RestRequest class.
 * Get the available in-app packages.
 */
public class GetPowersPurchaseOptions extends RestRequest{

    public GetPowersPurchaseOptions() {
    }

    @Override
    public void accept(RestRequestVisitor visitor) {
        visitor.generateAndExecuteRequest(this);
    }
}
