/*
 * Pairs a user who liked something with the time string of that like.
 */
package com.bramebex.android.api.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Liker implements Serializable {

    @SerializedName("created_at")
    public String createdAt;

    public SimpleUser user;

}
