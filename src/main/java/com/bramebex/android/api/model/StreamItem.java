/*
 * Gson reads a stream post into photo URLs, a location, a share link, counts, like and ownership
 * flags, a list of Comment objects and the posting SimpleUser. toString renders every field except
 * isFile.
 */
package com.bramebex.android.api.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class StreamItem implements Serializable {

    @SerializedName("photo_medium") public String photoMedium;
    public String location;
    @SerializedName("photo_high") public String photoHigh;
    @SerializedName("share_url") public String shareUrl;
    
    public String id;
    @SerializedName("created_at") public String createdAt;
    @SerializedName("like_count") public int likeCount;
    /**
     * Not annotated, so Gson reads the key "isFile" exactly as written.
     */
    public boolean isFile;
    @SerializedName("is_owner") public boolean isOwner;
    @SerializedName("is_liked") public boolean isLiked;
    @SerializedName("comment_count") public int commentCount;
    /**
     * Gson builds this list from a JSON array; it is null when the key is absent.
     */
    public List<Comment> comments;
    public SimpleUser user;
    
	@Override
	public String toString() {
		// The user part prints in Object's default class-and-hash form, since SimpleUser defines
		// no toString.
		return "StreamItem{" +
				"photoMedium='" + photoMedium + '\'' +
				", location='" + location + '\'' +
				", photoHigh='" + photoHigh + '\'' +
				", shareUrl='" + shareUrl + '\'' +
				", id='" + id + '\'' +
				", createdAt='" + createdAt + '\'' +
				", likeCount=" + likeCount +
				", isOwner=" + isOwner +
				", isLiked=" + isLiked +
				", commentCount=" + commentCount +
				", comments=" + comments +
				", user=" + user +
				'}';
	}
}
