/*
 * Searches connections by username. The name is stored as given and sent under the Gson key
 * username, and accept dispatches to the visitor's overload for this type.
 */
package com.bramebex.android.api.request.connect;

import com.google.gson.annotations.SerializedName;
import com.bramebex.android.api.request.RestRequest;
import com.bramebex.android.api.request.RestRequestVisitor;

public class PostConnectionsSearchRequest extends RestRequest {

    @SerializedName("username")
    public String username;

    public PostConnectionsSearchRequest(String username) {
        super();
        this.username = username;
    }

    @Override
    public void accept(RestRequestVisitor visitor) {
        visitor.generateAndExecuteRequest(this);
    }

    @Override
    public String toString() {
        return "PostConnectionsSearchRequest [username=" + username + ", sessionKey=" + sessionKey + "]";
    }
}
