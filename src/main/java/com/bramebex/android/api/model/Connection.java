/*
 * One connection record from the server, keyed by the two user ids and carrying profile text for
 * display.
 */
package com.bramebex.android.api.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

@SuppressWarnings({"unused", "SpellCheckingInspection"})
public class Connection implements Serializable {

    @SerializedName("uid")
    public int uid;

    @SerializedName("target_uid")
    public int targetUid;

    @SerializedName("connection_count")
    public int connectionCount;

    @SerializedName("avatar")
    public String avatar;

    @SerializedName("age")
    public String age;

    @SerializedName("headline")
    public String headline;

    @SerializedName("activity_status")
    public String activityStatus;

    @SerializedName("gender")
    public String gender;

    @SerializedName("username")
    public String username;

    // Returns only the username, so any string rendering of this object shows just the name; the
    // value is null if the key was missing.
    @Override
    public String toString() {
        return username;
    }
}
