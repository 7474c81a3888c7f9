/*
 * Reply to a user search, listing matching users as Connection objects.
 */
package com.bramebex.android.api.response.user;

import com.google.gson.annotations.SerializedName;
import com.bramebex.android.api.model.Connection;
import com.bramebex.android.api.response.RestResponse;

import java.util.List;

public class PostUserSearchResponse extends RestResponse {

    @SerializedName("users")
    public List<Connection> users;

    /**
     * Prints users alongside the success, message and error fields inherited from RestResponse.
     */
    @Override
    public String toString() {
        return "PostUserSearchResponse [users=" + users + ", success=" + success + ", message=" + message + ", error="
                + error + "]";
    }
}
