/*
 * Paged connections query keyed by lastOrderKey, selectedMode and page. All three are primitive
 * ints, so each defaults to 0 and none can be null, unlike the Integer fields of
 * GetConnectionsRequest.
 */
package com.bramebex.android.api.request.connect;

import com.bramebex.android.api.request.RestRequest;
import com.bramebex.android.api.request.RestRequestVisitor;

public class GetConnectionsV2Request extends RestRequest{

    public int lastOrderKey;
    public int selectedMode;
    public int page;

    public GetConnectionsV2Request(int lastOrderKey, int selectedMode, int page) {
        this.lastOrderKey = lastOrderKey;
        this.selectedMode = selectedMode;
        this.page = page;
    }

    @Override
    public void accept(RestRequestVisitor visitor) {
        visitor.generateAndExecuteRequest(this);
    }
}
