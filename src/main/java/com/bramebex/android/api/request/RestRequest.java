/*
 * Base class for API request objects. Each request picks up the stored session key when it is
 * built, serializes it as session_key, and passes itself to a RestRequestVisitor through accept.
 */
package com.bramebex.android.api.request;

import com.google.gson.annotations.SerializedName;
import com.bramebex.android.singletons.PersistenceManager;

import java.io.Serializable;

public abstract class RestRequest implements Serializable {

    @SerializedName("session_key")
    public String sessionKey;

    public abstract void accept(RestRequestVisitor visitor);

    public RestRequest() {
        this.sessionKey = PersistenceManager.getInstance().getSessionKey();
    }

    @Override
    public String toString() {
        return "RestRequest{" +
                "sessionKey='" + sessionKey + '\'' +
                '}';
    }
}
