/*
 * Pairs a photo id with the comment text to post on it; accept hands both to the visitor overload
 * that builds and sends the request.
 */
package com.bramebex.android.api.request.stream.photo;

import com.bramebex.android.api.request.RestRequest;
import com.bramebex.android.api.request.RestRequestVisitor;

public class PostWriteCommentRequest extends RestRequest {
	public String photoId;
	public String comment;

	public PostWriteCommentRequest(String photoId, String comment) {
		this.photoId = photoId;
		this.comment = comment;
	}

	@Override
	public void accept(RestRequestVisitor visitor) {
		visitor.generateAndExecuteRequest(this);

	}

}
