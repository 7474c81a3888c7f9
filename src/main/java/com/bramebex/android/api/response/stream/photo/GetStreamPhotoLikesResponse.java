/*
 * Reply listing a stream photo's likes as Liker objects, unlike GetPhotoLikesResponse, which uses
 * Rater.
 */
package com.bramebex.android.api.response.stream.photo;

import com.bramebex.android.api.model.Liker;
import com.bramebex.android.api.response.RestResponse;

import java.util.List;

public class GetStreamPhotoLikesResponse extends RestResponse {
    public List<Liker> likes;
}
