/*
 * Marks or unmarks one user as a favorite. The constructor turns the boolean into an Integer flag,
 * and accept routes the object to the visitor.
 */
package com.bramebex.android.api.request.connect;

import com.google.gson.annotations.SerializedName;
import com.bramebex.android.api.request.RestRequest;
import com.bramebex.android.api.request.RestRequestVisitor;

public class PostConnectionFavoriteRequest extends RestRequest {

    @SerializedName("target_uid")
    public Integer targetUid;

    @SerializedName("favorite")
    public Integer favorite;

    public PostConnectionFavoriteRequest(Integer targetUid, boolean isFavorite) {
        super();
        this.targetUid = targetUid;
        // true becomes 1 and false becomes 0, so the favorite key never carries null when built
        // through this constructor.
        favorite = isFavorite ? 1 : 0;
    }

    @Override
    public void accept(RestRequestVisitor visitor) {
        visitor.generateAndExecuteRequest(this);
    }

    @Override
    public String toString() {
        return "PostConnectionFavoriteRequest [targetUid=" + targetUid + ", favorite=" + favorite + ", sessionKey=" +
                sessionKey + "]";
    }
}
