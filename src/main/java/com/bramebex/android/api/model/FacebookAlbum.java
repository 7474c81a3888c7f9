/*
 * An album's id, name, item count and creation time; the creation time is read from the
 * created_time key.
 */
package com.bramebex.android.api.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class FacebookAlbum implements Serializable {

    public String id;

    public String name;

    public int count;

    @SerializedName("created_time")
    public String createdAt;
}
