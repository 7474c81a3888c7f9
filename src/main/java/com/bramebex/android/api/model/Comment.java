/*
 * A comment's id, creation time, text and author as read by Gson; createdAt comes from the
 * created_at key.
 */
package com.bramebex.android.api.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Comment implements Serializable {

    public String id;

    @SerializedName("created_at")
    public String createdAt;

    public String comment;

    public SimpleUser user;

}
