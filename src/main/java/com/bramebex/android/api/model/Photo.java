/*
 * Holds one photo's id, caption, URL, creation time and like data as parsed by Gson; live_photo,
 * primary and liked are ints rather than booleans.
 */
package com.bramebex.android.api.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Photo implements Serializable {

    @SerializedName("id")
    public String id;

    /**
     * isFile has no annotation, so parsing sets it only from a key named isFile. It stays false
     * otherwise, and toString leaves it out.
     */
    public boolean isFile;

    @SerializedName("live_photo")
    public int live_photo;

    @SerializedName("make_primary")
    public int primary;

    @SerializedName("created_at")
    public String createdAt;

    @SerializedName("total_likes")
    public int totalLikes;

    @SerializedName("caption")
    public String caption;

    @SerializedName("url")
    public String url;

    @SerializedName("liked")
    public int liked;

    @Override
    public String toString() {
        return "Photo{" +
                "id='" + id + '\'' +
                ", live_photo=" + live_photo +
                ", primary=" + primary +
                ", createdAt='" + createdAt + '\'' +
                ", totalLikes=" + totalLikes +
                ", caption='" + caption + '\'' +
                ", url='" + url + '\'' +
                ", liked=" + liked +
                '}';
    }
}
