/*
 * Reply to posting a comment; it returns a single Comment object.
 */
package com.bramebex.android.api.response.stream.photo;

import com.bramebex.android.api.model.Comment;
import com.bramebex.android.api.response.RestResponse;

public class PostWriteCommentResponse extends RestResponse {
    public Comment comment;
}
