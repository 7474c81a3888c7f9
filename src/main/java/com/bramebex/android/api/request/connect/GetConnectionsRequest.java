/*
 * Asks for a page of connections with a page size and a mode. The fields are boxed Integers, so
 * the no-argument constructor leaves all three null; accept dispatches to the visitor.
 */
package com.bramebex.android.api.request.connect;

import com.google.gson.annotations.SerializedName;
import com.bramebex.android.api.request.RestRequest;
import com.bramebex.android.api.request.RestRequestVisitor;

@Deprecated
public class GetConnectionsRequest extends RestRequest {

    /**
     * Gson uses the keys page, per_page and selected_mode for these three fields, as set by the
     * annotations.
     */
    @SerializedName("page")
    public Integer page;

    @SerializedName("per_page")
    public Integer perPage;

    @SerializedName("selected_mode")
    public Integer selectedMode;

    public GetConnectionsRequest() {
        super();
    }

    public GetConnectionsRequest(Integer page, Integer perPage, Integer selectedMode) {
        super();
        this.page = page;
        this.perPage = perPage;
        this.selectedMode = selectedMode;
    }

    @Override
    public void accept(RestRequestVisitor visitor) {
        visitor.generateAndExecuteRequest(this);
    }

    @Override
    public String toString() {
        return "GetConnectionsRequest [page=" + page + ", perPage=" + perPage + ", selectedMode=" + selectedMode +
                ", sessionKey=" + sessionKey + "]";
    }
}
