/*
 * Gson-mapped reply carrying the list of raters who liked a photo.
 */
package com.bramebex.android.api.response.photos;

import com.google.gson.annotations.SerializedName;
import com.bramebex.android.api.model.Rater;
import com.bramebex.android.api.response.RestResponse;

import java.util.List;

public class GetPhotoLikesResponse extends RestResponse {
    /**
     * Filled from the JSON key "messages", not from a key named likers.
     */
    @SerializedName("messages")
    public List<Rater> likers;
}
