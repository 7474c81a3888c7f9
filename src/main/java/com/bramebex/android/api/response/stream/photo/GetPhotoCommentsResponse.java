/*
 * Reply carrying a photo's comments as a Comment list; with no SerializedName, the key follows the
 * field name.
 */
package com.bramebex.android.api.response.stream.photo;

import com.bramebex.android.api.model.Comment;
import com.bramebex.android.api.response.RestResponse;

import java.util.List;

public class GetPhotoCommentsResponse extends RestResponse {
    public List<Comment> comments;
}
