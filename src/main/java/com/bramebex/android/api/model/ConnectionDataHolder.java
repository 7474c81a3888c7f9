/*
 * Wraps a connected user with an integer order key, plus expiry and creation times kept as
 * unparsed strings.
 */
package com.bramebex.android.api.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ConnectionDataHolder implements Serializable {

    public UserV2 user;

    @SerializedName("order_key")
    public int orderKey;

    @SerializedName("expires_at")
    public String expiresAt;

    @SerializedName("created_at")
    public String createdAt;

}
