/*
 * Posts a rating for one user, optionally with text and a sexypics string. The two constructors
 * differ only in whether those extras are set, and accept hands the object to the visitor's
 * overload.
 */
package com.bramebex.android.api.request.connect;

import com.google.gson.annotations.SerializedName;
import com.bramebex.android.api.request.RestRequest;
import com.bramebex.android.api.request.RestRequestVisitor;

public class PostConnectionRatingRequest extends RestRequest {

    @SerializedName("target_uid")
    public Integer targetUid;

    /**
     * sexypics is a String here, while PostRatingRequest holds a value of the same name as an
     * Integer.
     */
    @SerializedName("sexypics")
    public String sexypics;

    @SerializedName("rating")
    public Integer rating;

    @SerializedName("rating_text")
    public String ratingText;

    /**
     * Leaves ratingText and sexypics null, so only target_uid and rating carry values.
     */
    public PostConnectionRatingRequest(Integer targetUid, Integer rating) {
        super();
        this.targetUid = targetUid;
        this.rating = rating;
    }

    public PostConnectionRatingRequest(Integer targetUid, Integer rating, String ratingText, String sexypics) {
        super();
        this.targetUid = targetUid;
        this.rating = rating;
        this.ratingText = ratingText;
        this.sexypics = sexypics;
    }

    @Override
    public void accept(RestRequestVisitor visitor) {
        visitor.generateAndExecuteRequest(this);
    }

    @Override
    public String toString() {
        return "PostConnectionRatingRequest [targetUid=" + targetUid + ", sexypics=" + sexypics + ", rating=" +
                rating + ", ratingText=" + ratingText + ", sessionKey=" + sessionKey + "]";
    }
}
