/*
 * Posts a rating for one user, with optional text and a sexyPics value held as an Integer. No
 * field carries @SerializedName, and accept routes the object to the visitor's overload for
 * PostRatingRequest.
 */
package com.bramebex.android.api.request.connect;

import com.bramebex.android.api.request.RestRequest;
import com.bramebex.android.api.request.RestRequestVisitor;

public class PostRatingRequest extends RestRequest {

    public Integer targetUid;
    public Integer rating;
    public String ratingText;
    public Integer sexyPics;

    public PostRatingRequest(Integer targetUid, Integer rating, String ratingText, Integer sexyPics) {
        this.targetUid = targetUid;
        this.rating = rating;
        this.ratingText = ratingText;
        this.sexyPics = sexyPics;
    }

    @Override
    public void accept(RestRequestVisitor visitor) {
        visitor.generateAndExecuteRequest(this);
    }
}
